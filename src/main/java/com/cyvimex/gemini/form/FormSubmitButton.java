package com.cyvimex.gemini.form;

import com.cyvimex.helper.NetworkHelper;

/**
 * A submit button. Its label is the value the browser sends when it is
 * clicked.
 */
public class FormSubmitButton
	extends FormElement
{

	/**
	 * Does a click on this button submit the form? A cancel button does not.
	 */
	protected boolean submitting;

	/**
	 * Creates a button that submits the form.
	 *
	 * @param name  the name of the button.
	 * @param label the label.
	 */
	public FormSubmitButton(String name, String label)
	{
		this(name, label, true);
	}

	/**
	 * Creates a button.
	 *
	 * @param name       the name of the button.
	 * @param label      the label.
	 * @param submitting false if a click on it does not submit the form,
	 *                   as for a cancel button.
	 */
	public FormSubmitButton(String name, String label, boolean submitting)
	{
		super(name, label, false);
		this.submitting = submitting;
	}

	/**
	 * Returns true if a click on this button submits the form.
	 */
	public boolean isSubmitting()
	{
		return submitting;
	}

	/**
	 * Renders the button.
	 */
	public String render(String cssCode)
	{
		return "<input type=\"submit\" name=\"" + NetworkHelper.render(name) + "\" value=\""
			+ getRenderableValue() + "\"" + renderCommonAttributes(cssCode) + ">";
	}

}
