package com.cyvimex.gemini.form;

/**
 * A text field for a username: besides the text field's checks, a given
 * username may hold no blanks or control characters.
 */
public class FormUsernameField
	extends FormTextField
{

	/**
	 * Creates a username field.
	 *
	 * @param name      the name of the field.
	 * @param value     the starting value (null is kept as "").
	 * @param required  true if a value must be given.
	 * @param minLength the fewest characters a given username must hold.
	 * @param size      the width of the field in characters.
	 * @param maxLength the most characters the value may hold.
	 */
	public FormUsernameField(String name, String value, boolean required, int minLength, int size, int maxLength)
	{
		super(name, value, required, size, maxLength);
		setMinLength(minLength);
	}

	/**
	 * Creates a username field with a display name.
	 *
	 * @param displayName the name shown to the user.
	 * @param name        the name of the field.
	 * @param value       the starting value (null is kept as "").
	 * @param required    true if a value must be given.
	 * @param minLength   the fewest characters a given username must hold.
	 * @param size        the width of the field in characters.
	 * @param maxLength   the most characters the value may hold.
	 */
	public FormUsernameField(String displayName, String name, String value, boolean required, int minLength,
		int size, int maxLength)
	{
		this(name, value, required, minLength, size, maxLength);
		setDisplayName(displayName);
	}

	/**
	 * Checks as a text field does, then refuses blanks and control
	 * characters.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		super.requiredValidation(val);
		if (val.isSet())
		{
			return;
		}
		String username = getValue();
		for (int i = 0; i < username.length(); i++)
		{
			char c = username.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c))
			{
				String[] macros = { getDisplayName() };
				val.setError("gfuf-invalid-e", macros, "gfuf-invalid-i", macros, "gfuf-invalid-l", macros);
				return;
			}
		}
	}

}
