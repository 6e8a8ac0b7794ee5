package com.cyvimex.gemini.form;

/**
 * A hidden field that marks a submission: added with
 * Form.addSubmissionElement, it submits the form however the browser sends
 * it (a button, the enter key or a script).
 */
public class FormHiddenSubmit
	extends FormHidden
{

	/**
	 * Creates the field; it carries the value "1".
	 *
	 * @param name the name of the field.
	 */
	public FormHiddenSubmit(String name)
	{
		super(name, "1");
	}

}
