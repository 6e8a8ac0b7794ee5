package com.cyvimex.gemini.form;

/**
 * A text field for a file path: besides the text field's checks, a given
 * path may hold none of the characters file systems refuse in names
 * (&lt; &gt; " | ? * and control characters).
 */
public class FormFilePathField
	extends FormTextField
{

	/**
	 * The characters a path may not hold, besides control characters.
	 */
	protected static final String ILLEGAL_CHARACTERS = "<>\"|?*";

	/**
	 * Creates a file path field.
	 *
	 * @param name      the name of the field.
	 * @param value     the starting value (null is kept as "").
	 * @param required  true if a value must be given.
	 * @param size      the width of the field in characters.
	 * @param maxLength the most characters the value may hold.
	 */
	public FormFilePathField(String name, String value, boolean required, int size, int maxLength)
	{
		super(name, value, required, size, maxLength);
	}

	/**
	 * Checks as a text field does, then refuses characters that cannot
	 * stand in a path.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		super.requiredValidation(val);
		if (val.isSet())
		{
			return;
		}
		String path = getValue();
		for (int i = 0; i < path.length(); i++)
		{
			char c = path.charAt(i);
			if (ILLEGAL_CHARACTERS.indexOf(c) >= 0 || Character.isISOControl(c))
			{
				String[] macros = { getDisplayName(), String.valueOf(c) };
				val.setError("gffpf-invalid-e", macros, "gffpf-invalid-i", macros, "gffpf-invalid-l", macros);
				return;
			}
		}
	}

}
