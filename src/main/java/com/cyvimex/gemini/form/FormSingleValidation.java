package com.cyvimex.gemini.form;

import com.cyvimex.gemini.GeminiResources;

/**
 * The outcome of one check: an error in three forms (the message, an
 * instruction telling how to mend it, and a short message for a label),
 * each either plain text or a resource key with macros that the
 * FormValidation reads through the locale's resources.
 */
public class FormSingleValidation
{

	/**
	 * The element checked, or null for a check of the whole form.
	 */
	private final FormElement element;

	/**
	 * Does this validation hold an error?
	 */
	private boolean set = false;

	/**
	 * The three texts, or the three resource keys when keyed is true.
	 */
	private String error = null;
	private String instruction = null;
	private String label = null;

	/**
	 * Are the texts resource keys?
	 */
	private boolean keyed = false;

	/**
	 * The macros of the three keys.
	 */
	private String[] errorMacros = null;
	private String[] instructionMacros = null;
	private String[] labelMacros = null;

	/**
	 * Creates an empty validation of an element.
	 *
	 * @param element the element checked, or null for the whole form.
	 */
	FormSingleValidation(FormElement element)
	{
		this.element = element;
	}

	/**
	 * Creates a validation with plain texts.
	 *
	 * @param element     the element the texts are about.
	 * @param set         true if the texts are an error.
	 * @param error       the message.
	 * @param instruction what the user should do.
	 * @param label       the short message.
	 */
	public FormSingleValidation(FormElement element, boolean set, String error, String instruction, String label)
	{
		this.element = element;
		this.set = set;
		this.error = error;
		this.instruction = instruction;
		this.label = label;
	}

	/**
	 * Sets an error given as resource keys with their macros; the keys are
	 * read through the locale's resources when the validation is added to
	 * a FormValidation.
	 */
	public void setError(String errorKey, String[] errorMacros, String instructionKey, String[] instructionMacros,
		String labelKey, String[] labelMacros)
	{
		this.set = true;
		this.keyed = true;
		this.error = errorKey;
		this.errorMacros = errorMacros;
		this.instruction = instructionKey;
		this.instructionMacros = instructionMacros;
		this.label = labelKey;
		this.labelMacros = labelMacros;
	}

	/**
	 * Sets an error given as plain texts, used as they are.
	 *
	 * @param error       the message.
	 * @param instruction what the user should do.
	 * @param label       the short message.
	 */
	public void setError(String error, String instruction, String label)
	{
		this.set = true;
		this.keyed = false;
		this.error = error;
		this.instruction = instruction;
		this.label = label;
	}

	/**
	 * Returns true if this validation holds an error.
	 */
	public boolean isSet()
	{
		return set;
	}

	/**
	 * Returns the element checked, or null for a check of the whole form.
	 */
	public FormElement getElement()
	{
		return element;
	}

	/**
	 * Returns the message.
	 */
	public String getError()
	{
		return error;
	}

	/**
	 * Returns what the user should do.
	 */
	public String getInstruction()
	{
		return instruction;
	}

	/**
	 * Returns the short message.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Replaces resource keys by their texts from the resources.
	 */
	void resolve(GeminiResources resources)
	{
		if (keyed)
		{
			error = resources.get(error, errorMacros);
			instruction = resources.get(instruction, instructionMacros);
			label = resources.get(label, labelMacros);
			keyed = false;
		}
	}

}
