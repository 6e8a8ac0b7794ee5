package com.cyvimex.gemini.form;

import com.cyvimex.gemini.Context;

/**
 * A check of a whole form beyond its elements' own checks, such as a
 * username that must be unique. Form.validate runs each validator added
 * with Form.addValidator after the elements; the validator puts any error
 * into the validation it is given.
 */
public abstract class FormValidator
{

	/**
	 * The object the check is about, such as the user being edited.
	 */
	private final Object referenceObject;

	/**
	 * Creates a validator about an object.
	 *
	 * @param referenceObject the object the check is about.
	 */
	public FormValidator(Object referenceObject)
	{
		this.referenceObject = referenceObject;
	}

	/**
	 * Returns the object the check is about.
	 */
	public Object getReferenceObject()
	{
		return referenceObject;
	}

	/**
	 * Checks the form and sets an error on the validation when it fails.
	 *
	 * @param form    the submitted form, holding the request's values.
	 * @param context the request.
	 * @param val     the validation to set an error on.
	 */
	public abstract void validate(Form form, Context context, FormSingleValidation val);

}
