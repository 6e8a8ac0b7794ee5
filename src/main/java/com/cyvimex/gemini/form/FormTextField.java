package com.cyvimex.gemini.form;

import com.cyvimex.helper.NetworkHelper;

/**
 * A one-line text field with a display size, a maximum length and an
 * optional minimum length.
 */
public class FormTextField
	extends FormElement
{

	/**
	 * The width of the field in characters.
	 */
	protected int size;

	/**
	 * The most characters the value may hold.
	 */
	protected int maxLength;

	/**
	 * The fewest characters a non-blank value must hold; 0 for no minimum.
	 */
	protected int minLength = 0;

	/**
	 * Creates a text field.
	 *
	 * @param name      the name of the field.
	 * @param value     the starting value (null is kept as "").
	 * @param required  true if a value must be given.
	 * @param size      the width of the field in characters.
	 * @param maxLength the most characters the value may hold.
	 */
	public FormTextField(String name, String value, boolean required, int size, int maxLength)
	{
		super(name, value, required);
		this.size = size;
		this.maxLength = maxLength;
	}

	/**
	 * Creates a text field with a display name.
	 *
	 * @param displayName the name shown to the user.
	 * @param name        the name of the field.
	 * @param value       the starting value (null is kept as "").
	 * @param required    true if a value must be given.
	 * @param size        the width of the field in characters.
	 * @param maxLength   the most characters the value may hold.
	 */
	public FormTextField(String displayName, String name, String value, boolean required, int size, int maxLength)
	{
		this(name, value, required, size, maxLength);
		setDisplayName(displayName);
	}

	/**
	 * Creates an empty text field whose maximum length is its width.
	 *
	 * @param name     the name of the field.
	 * @param required true if a value must be given.
	 * @param size     the width and maximum length in characters.
	 */
	public FormTextField(String name, boolean required, int size)
	{
		this(name, "", required, size, size);
	}

	/**
	 * Sets the fewest characters a non-blank value must hold.
	 *
	 * @return this field.
	 */
	public FormTextField setMinLength(int minLength)
	{
		this.minLength = minLength;
		return this;
	}

	/**
	 * Checks that a required field is not blank and that a given value
	 * holds no fewer than the minimum and no more than the maximum number of
	 * characters.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		super.requiredValidation(val);
		int length = getValue().length();
		if (val.isSet() || length == 0)
		{
			return;
		}
		String[] macros = { getDisplayName(), Integer.toString(minLength), Integer.toString(maxLength) };
		if (length < minLength)
		{
			val.setError("gftf-short-e", macros, "gftf-short-i", macros, "gftf-short-l", macros);
		}
		else if (maxLength > 0 && length > maxLength)
		{
			val.setError("gftf-long-e", macros, "gftf-long-i", macros, "gftf-long-l", macros);
		}
	}

	/**
	 * Renders the field.
	 */
	public String render(String cssCode)
	{
		return renderInput("text", getRenderableValue(), cssCode);
	}

	/**
	 * Renders an input of the given type with this field's name, size and
	 * maximum length.
	 *
	 * @param type          the input type, such as "text".
	 * @param renderedValue the value, already escaped for HTML.
	 * @param cssCode       CSS for the style attribute.
	 */
	protected String renderInput(String type, String renderedValue, String cssCode)
	{
		StringBuffer buffer = new StringBuffer(100);
		buffer.append("<input type=\"").append(type).append("\" name=\"").append(NetworkHelper.render(name));
		buffer.append("\" value=\"").append(renderedValue);
		buffer.append("\" size=\"").append(size).append('"');
		if (maxLength > 0)
		{
			buffer.append(" maxlength=\"").append(maxLength).append('"');
		}
		buffer.append(renderCommonAttributes(cssCode)).append('>');
		return buffer.toString();
	}

}
