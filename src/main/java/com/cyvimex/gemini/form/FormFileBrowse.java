package com.cyvimex.gemini.form;

import com.cyvimex.helper.NetworkHelper;

/**
 * A file upload field. A form holding one posts as multipart/form-data; the
 * uploaded file itself is read from the request's multipart parts.
 */
public class FormFileBrowse
	extends FormElement
{

	/**
	 * The width of the field in characters.
	 */
	protected int size;

	/**
	 * Creates a file field.
	 *
	 * @param name     the name of the field.
	 * @param size     the width of the field in characters.
	 * @param required true if a file must be chosen.
	 */
	public FormFileBrowse(String name, int size, boolean required)
	{
		super(name, "", required);
		this.size = size;
	}

	/**
	 * Renders the field; a browser never takes a value for it.
	 */
	public String render(String cssCode)
	{
		return "<input type=\"file\" name=\"" + NetworkHelper.render(name) + "\" size=\"" + size + "\""
			+ renderCommonAttributes(cssCode) + ">";
	}

}
