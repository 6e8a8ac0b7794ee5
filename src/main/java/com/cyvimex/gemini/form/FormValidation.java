package com.cyvimex.gemini.form;

import com.cyvimex.gemini.GeminiResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The outcome of validating a form: the single validations of its elements
 * and validators. The form is good when none of them holds an error.
 */
public class FormValidation
{

	/**
	 * The resources that resource keys are read through.
	 */
	private final GeminiResources resources;

	/**
	 * The validations added, in the order of the checks.
	 */
	private final List<FormSingleValidation> validations = new ArrayList<FormSingleValidation>();

	/**
	 * Creates an empty validation.
	 *
	 * @param resources the resources that resource keys are read through.
	 */
	FormValidation(GeminiResources resources)
	{
		this.resources = resources;
	}

	/**
	 * Adds the outcome of one check; its resource keys are read now.
	 */
	public void addFormSingleValidation(FormSingleValidation val)
	{
		val.resolve(resources);
		validations.add(val);
	}

	/**
	 * Returns true if no check found an error.
	 */
	public boolean isGood()
	{
		for (FormSingleValidation val : validations)
		{
			if (val.isSet())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the messages of the errors, in the order of the checks.
	 */
	public Iterator<String> getErrorIterator()
	{
		List<String> texts = new ArrayList<String>();
		for (FormSingleValidation val : validations)
		{
			if (val.isSet())
			{
				texts.add(val.getError());
			}
		}
		return texts.iterator();
	}

	/**
	 * Returns the instructions of the errors, in the order of the checks.
	 */
	public Iterator<String> getInstructionIterator()
	{
		List<String> texts = new ArrayList<String>();
		for (FormSingleValidation val : validations)
		{
			if (val.isSet())
			{
				texts.add(val.getInstruction());
			}
		}
		return texts.iterator();
	}

	/**
	 * Returns the short message of the first error about the named element,
	 * or null when it has none; views show it beside the element.
	 */
	public String getLabel(String elementName)
	{
		for (FormSingleValidation val : validations)
		{
			if (val.isSet() && val.getElement() != null && val.getElement().getName().equals(elementName))
			{
				return val.getLabel();
			}
		}
		return null;
	}

}
