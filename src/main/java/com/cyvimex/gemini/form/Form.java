package com.cyvimex.gemini.form;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiResources;
import com.cyvimex.helper.NetworkHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An HTML form: its elements, the submission elements (buttons or a hidden
 * submit field) whose presence in a request marks it as submitted, and the
 * validators that check it as a whole. A handler builds the form, lets it
 * read the request, validates it and delivers it to the view, which renders
 * it (render(), or getStartTag(), each element's render() and getEndTag()).
 */
public class Form
{

	/**
	 * The application, whose locale manager reads the messages.
	 */
	protected final GeminiApplication application;

	protected final String name;
	protected final String action;
	protected final String method;

	/**
	 * The input elements, in the order they render.
	 */
	protected final List<FormElement> elements = new ArrayList<FormElement>();

	/**
	 * The elements whose presence in a request marks a submission.
	 */
	protected final List<FormElement> submissionElements = new ArrayList<FormElement>();

	protected final List<FormValidator> validators = new ArrayList<FormValidator>();

	/**
	 * Attributes rendered as they are in the form tag.
	 */
	protected String additionalAttributes = "";

	/**
	 * The script of the onsubmit attribute; empty for none.
	 */
	protected String onSubmit = "";

	/**
	 * Did the request last read by setValues submit the form?
	 */
	protected boolean submitted = false;

	//*************************************************************************
	// Construction
	//*************************************************************************

	/**
	 * Creates an empty form.
	 *
	 * @param application the application.
	 * @param name        the name of the form.
	 * @param action      the URL the form posts to.
	 * @param method      the HTTP method, such as "post".
	 */
	public Form(GeminiApplication application, String name, String action, String method)
	{
		this.application = application;
		this.name = name;
		this.action = action;
		this.method = method;
	}

	/**
	 * Adds an input element.
	 */
	public void addElement(FormElement element)
	{
		elements.add(element);
	}

	/**
	 * Adds a submission element: a request carrying it submits the form.
	 */
	public void addSubmissionElement(FormElement element)
	{
		submissionElements.add(element);
	}

	/**
	 * Adds a check of the whole form, run by validate after the elements'.
	 */
	public void addValidator(FormValidator validator)
	{
		validators.add(validator);
	}

	/**
	 * Sets attributes rendered as they are in the form tag, such as
	 * autocomplete="off".
	 */
	public void setAdditionalAttributes(String attributes)
	{
		this.additionalAttributes = (attributes != null) ? attributes : "";
	}

	/**
	 * Sets the script of the form's onsubmit attribute.
	 */
	public void setOnSubmit(String script)
	{
		this.onSubmit = (script != null) ? script : "";
	}

	/**
	 * Returns the element or submission element of that name, or null.
	 */
	public FormElement getElement(String elementName)
	{
		for (FormElement element : elements)
		{
			if (element.getName().equals(elementName))
			{
				return element;
			}
		}
		for (FormElement element : submissionElements)
		{
			if (element.getName().equals(elementName))
			{
				return element;
			}
		}
		return null;
	}

	//*************************************************************************
	// Submission
	//*************************************************************************

	/**
	 * Does the request submit this form? It does when it carries a
	 * submission element, or a submit button added as an element that
	 * submits the form.
	 *
	 * @param context the request.
	 */
	protected boolean isSubmission(Context context)
	{
		for (FormElement element : submissionElements)
		{
			if (context.getRequestValue(element.getName()) != null)
			{
				return true;
			}
		}
		for (FormElement element : elements)
		{
			if (element instanceof FormSubmitButton && ((FormSubmitButton) element).isSubmitting()
				&& context.getRequestValue(element.getName()) != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the request into every element and notes whether it submits
	 * the form. An element whose parameter is absent keeps its value, but a
	 * check box reads as unchecked; after a request that is no submission,
	 * revertCheckBoxes restores the check boxes.
	 *
	 * @param context the request.
	 */
	public void setValues(Context context)
	{
		submitted = isSubmission(context);
		for (FormElement element : elements)
		{
			element.setValue(context);
		}
	}

	/**
	 * Returns true if the request last read by setValues or
	 * hasBeenSubmitted submitted the form.
	 */
	public boolean isSubmitted()
	{
		return submitted;
	}

	/**
	 * Does the request submit this form? If it does, the elements read
	 * their values from it; otherwise they keep their starting values.
	 *
	 * @param context the request.
	 */
	public boolean hasBeenSubmitted(Context context)
	{
		submitted = isSubmission(context);
		if (submitted)
		{
			for (FormElement element : elements)
			{
				element.setValue(context);
			}
		}
		return submitted;
	}

	/**
	 * Returns true if any element's value differs from its starting value.
	 */
	public boolean isChanged()
	{
		for (FormElement element : elements)
		{
			if (element.isChanged())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if every element holds its starting value.
	 */
	public boolean isUnchanged()
	{
		return !isChanged();
	}

	/**
	 * Sets every check box (each FormRevertableElement) back to its
	 * starting state.
	 */
	public void revertCheckBoxes()
	{
		for (FormElement element : elements)
		{
			if (element instanceof FormRevertableElement)
			{
				((FormRevertableElement) element).revert();
			}
		}
	}

	//*************************************************************************
	// Validation
	//*************************************************************************

	/**
	 * Checks every element, then runs the validators, and returns the
	 * outcome; messages given as resource keys are read in the request's
	 * locale. Subclasses may add checks of their own to the result.
	 *
	 * @param context the request.
	 */
	public FormValidation validate(Context context)
	{
		FormValidation validation = new FormValidation(getResources(context));
		for (FormElement element : elements)
		{
			FormSingleValidation val = new FormSingleValidation(element);
			element.requiredValidation(val);
			if (val.isSet())
			{
				validation.addFormSingleValidation(val);
			}
		}
		for (FormValidator validator : validators)
		{
			FormSingleValidation val = new FormSingleValidation(null);
			validator.validate(this, context, val);
			if (val.isSet())
			{
				validation.addFormSingleValidation(val);
			}
		}
		return validation;
	}

	/**
	 * Returns the resources of the request's locale, read through the
	 * application's locale manager.
	 */
	protected GeminiResources getResources(Context context)
	{
		return application.getLocaleManager().getResources(context);
	}

	//*************************************************************************
	// Values
	//*************************************************************************

	/**
	 * Returns the value of the named element, or "" when it is missing.
	 */
	public String getStringValue(String elementName)
	{
		return getStringValue(elementName, "");
	}

	/**
	 * Returns the value of the named element, or the default when the
	 * element is missing or blank.
	 */
	public String getStringValue(String elementName, String defaultValue)
	{
		FormElement element = getElement(elementName);
		if (element == null || element.getStringValue().length() == 0)
		{
			return defaultValue;
		}
		return element.getStringValue();
	}

	/**
	 * Returns the value of the named element escaped for HTML, or the
	 * default when the element is missing or blank.
	 */
	public String getRenderableValue(String elementName, String defaultValue)
	{
		FormElement element = getElement(elementName);
		if (element == null || element.getStringValue().length() == 0)
		{
			return defaultValue;
		}
		return element.getRenderableValue();
	}

	/**
	 * Returns the value of the named element as an int; 0 when it is
	 * missing or not a number.
	 */
	public int getIntegerValue(String elementName)
	{
		FormElement element = getElement(elementName);
		return (element != null) ? element.getIntegerValue() : 0;
	}

	/**
	 * Returns true if the named element is a checked check box.
	 */
	public boolean getCheckedValue(String elementName)
	{
		FormElement element = getElement(elementName);
		return (element instanceof FormCheckBox) && ((FormCheckBox) element).isChecked();
	}

	/**
	 * Returns the date of the named date element, or null when the element
	 * is missing, is no date element or holds no valid date.
	 */
	public Date getDateValue(String elementName)
	{
		FormElement element = getElement(elementName);
		return (element instanceof FormDateElement) ? ((FormDateElement) element).getDateValue() : null;
	}

	//*************************************************************************
	// Rendering
	//*************************************************************************

	/**
	 * Returns the opening form tag. A form holding a file element posts as
	 * multipart/form-data.
	 */
	public String getStartTag()
	{
		StringBuffer buffer = new StringBuffer(100);
		buffer.append("<form name=\"").append(NetworkHelper.render(name));
		buffer.append("\" action=\"").append(NetworkHelper.render(action));
		buffer.append("\" method=\"").append(NetworkHelper.render(method)).append('"');
		for (FormElement element : elements)
		{
			if (element instanceof FormFileBrowse)
			{
				buffer.append(" enctype=\"multipart/form-data\"");
				break;
			}
		}
		if (onSubmit.length() > 0)
		{
			buffer.append(" onsubmit=\"").append(NetworkHelper.render(onSubmit)).append('"');
		}
		if (additionalAttributes.length() > 0)
		{
			buffer.append(' ').append(additionalAttributes);
		}
		buffer.append('>');
		return buffer.toString();
	}

	/**
	 * Returns the closing form tag.
	 */
	public String getEndTag()
	{
		return "</form>";
	}

	/**
	 * Renders the whole form: each visible element in a paragraph with its
	 * display name as label, hidden elements as they are, then the
	 * submission elements.
	 */
	public String render()
	{
		StringBuffer buffer = new StringBuffer(500);
		buffer.append(getStartTag()).append('\n');
		for (FormElement element : elements)
		{
			if (element instanceof FormHidden || element instanceof FormSubmitButton)
			{
				buffer.append(element.render()).append('\n');
			}
			else
			{
				buffer.append("<p><label>").append(NetworkHelper.render(element.getDisplayName()));
				buffer.append("<br>").append(element.render()).append("</label></p>\n");
			}
		}
		buffer.append("<p>");
		for (FormElement element : submissionElements)
		{
			buffer.append(element.render()).append(' ');
		}
		buffer.append("</p>\n").append(getEndTag());
		return buffer.toString();
	}

}
