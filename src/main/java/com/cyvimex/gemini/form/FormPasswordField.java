package com.cyvimex.gemini.form;

/**
 * A password field. It never renders its value, so a password does not
 * travel back to the browser.
 */
public class FormPasswordField
	extends FormTextField
{

	/**
	 * Creates a password field.
	 *
	 * @param name      the name of the field.
	 * @param value     the starting value (null is kept as "").
	 * @param required  true if a value must be given.
	 * @param size      the width of the field in characters.
	 * @param maxLength the most characters the value may hold.
	 */
	public FormPasswordField(String name, String value, boolean required, int size, int maxLength)
	{
		super(name, value, required, size, maxLength);
	}

	/**
	 * Renders the field, empty.
	 */
	public String render(String cssCode)
	{
		return renderInput("password", "", cssCode);
	}

}
