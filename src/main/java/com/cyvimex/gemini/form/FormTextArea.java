package com.cyvimex.gemini.form;

import com.cyvimex.helper.NetworkHelper;

/**
 * A multi-line text field.
 */
public class FormTextArea
	extends FormElement
{

	/**
	 * The rows and columns the area shows.
	 */
	public static final int ROWS = 10;
	public static final int COLUMNS = 60;

	/**
	 * The wrap attribute, such as "soft" or "hard"; "auto" or "" renders
	 * none and leaves wrapping to the browser.
	 */
	protected String wrap;

	/**
	 * The most characters the value may hold; 0 for no limit.
	 */
	protected int maxLength = 0;

	/**
	 * Creates a text area.
	 *
	 * @param name     the name of the area.
	 * @param value    the starting value (null is kept as "").
	 * @param required true if a value must be given.
	 * @param wrap     the wrap mode, such as "soft"; "auto" for the
	 *                 browser's own.
	 */
	public FormTextArea(String name, String value, boolean required, String wrap)
	{
		super(name, value, required);
		this.wrap = (wrap != null) ? wrap : "";
	}

	/**
	 * Sets the most characters the value may hold.
	 */
	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	/**
	 * Checks that a required area is not blank and that the value holds no
	 * more than the maximum number of characters.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		super.requiredValidation(val);
		if (!val.isSet() && maxLength > 0 && getValue().length() > maxLength)
		{
			String[] macros = { getDisplayName(), "0", Integer.toString(maxLength) };
			val.setError("gftf-long-e", macros, "gftf-long-i", macros, "gftf-long-l", macros);
		}
	}

	/**
	 * Renders the area.
	 */
	public String render(String cssCode)
	{
		StringBuffer buffer = new StringBuffer(100);
		buffer.append("<textarea name=\"").append(NetworkHelper.render(name));
		buffer.append("\" rows=\"").append(ROWS).append("\" cols=\"").append(COLUMNS).append('"');
		if (wrap.length() > 0 && !"auto".equalsIgnoreCase(wrap))
		{
			buffer.append(" wrap=\"").append(NetworkHelper.render(wrap)).append('"');
		}
		if (maxLength > 0)
		{
			buffer.append(" maxlength=\"").append(maxLength).append('"');
		}
		buffer.append(renderCommonAttributes(cssCode)).append('>');
		buffer.append(getRenderableValue()).append("</textarea>");
		return buffer.toString();
	}

}
