package com.cyvimex.gemini.form;

import com.cyvimex.gemini.Context;
import com.cyvimex.helper.NetworkHelper;

/**
 * One element of a Form: a named input whose value comes from the request,
 * that validates itself and renders itself as HTML for the views. The
 * value is never null: a null value is kept as the empty string.
 */
public abstract class FormElement
{

	/**
	 * The name of the element: the request parameter it reads.
	 */
	protected String name;

	/**
	 * The name shown to the user in labels and messages; the element name
	 * when none is given.
	 */
	protected String displayName = null;

	/**
	 * The current value.
	 */
	protected String value = "";

	/**
	 * The value the element started with; isChanged compares against it.
	 */
	protected String startingValue = "";

	/**
	 * Must the element hold a value?
	 */
	protected boolean required = false;

	/**
	 * The tab index of elements that render one (FormCheckBoxGroup); a
	 * negative index renders none.
	 */
	protected int tabIndex = -1;

	//*************************************************************************
	// Construction
	//*************************************************************************

	/**
	 * Creates an optional element with an empty value.
	 *
	 * @param name the name of the element.
	 */
	protected FormElement(String name)
	{
		this.name = name;
	}

	/**
	 * Creates an element; the value is also its starting value.
	 *
	 * @param name     the name of the element.
	 * @param value    the starting value (null is kept as "").
	 * @param required true if the element must hold a value.
	 */
	protected FormElement(String name, String value, boolean required)
	{
		this.name = name;
		this.required = required;
		setStartingValue(value);
		setValue(value);
	}

	//*************************************************************************
	// Names
	//*************************************************************************

	/**
	 * Returns the name of the element.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the name shown to the user: the display name, or the element
	 * name when none was set.
	 */
	public String getDisplayName()
	{
		return (displayName != null) ? displayName : name;
	}

	/**
	 * Sets the name shown to the user.
	 *
	 * @param displayName the name shown in labels and messages.
	 * @return this element.
	 */
	public FormElement setDisplayName(String displayName)
	{
		this.displayName = displayName;
		return this;
	}

	//*************************************************************************
	// Values
	//*************************************************************************

	/**
	 * Sets the current value; null is kept as "".
	 */
	public void setValue(String value)
	{
		this.value = (value != null) ? value : "";
	}

	/**
	 * Takes the value from the request. A request without the parameter
	 * leaves the value as it is.
	 *
	 * @param context the request.
	 */
	public void setValue(Context context)
	{
		String submitted = context.getRequestValue(name);
		if (submitted != null)
		{
			setValue(submitted);
		}
	}

	/**
	 * Returns the current value.
	 */
	protected String getValue()
	{
		return value;
	}

	/**
	 * Sets the value the element starts with; null is kept as "".
	 */
	public void setStartingValue(String value)
	{
		this.startingValue = (value != null) ? value : "";
	}

	/**
	 * Returns the value the element started with.
	 */
	public String getStartingValue()
	{
		return startingValue;
	}

	/**
	 * Returns the current value, never null.
	 */
	public String getStringValue()
	{
		return getValue();
	}

	/**
	 * Returns the current value as an int, or 0 when it is not a number.
	 */
	public int getIntegerValue()
	{
		try
		{
			return Integer.parseInt(getValue().trim());
		}
		catch (NumberFormatException exc)
		{
			return 0;
		}
	}

	/**
	 * Returns the current value escaped for HTML.
	 */
	public String getRenderableValue()
	{
		return NetworkHelper.render(getValue());
	}

	/**
	 * Returns true if the value differs from the starting value.
	 */
	public boolean isChanged()
	{
		return !getValue().equals(getStartingValue());
	}

	/**
	 * Returns true if the value equals the starting value.
	 */
	public boolean isUnchanged()
	{
		return !isChanged();
	}

	//*************************************************************************
	// Validation
	//*************************************************************************

	/**
	 * Returns true if the element must hold a value.
	 */
	public boolean isRequired()
	{
		return required;
	}

	/**
	 * Checks the element's value and puts any error into the validation.
	 * A required element holding only blanks gets the "gfe-required" error.
	 *
	 * @param val the validation of this element.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		if (isRequired() && getValue().trim().length() == 0)
		{
			String[] macros = { getDisplayName() };
			val.setError("gfe-required-e", macros, "gfe-required-i", macros, "gfe-required-l", macros);
		}
	}

	//*************************************************************************
	// Rendering
	//*************************************************************************

	/**
	 * Renders the element as HTML with its own style.
	 */
	public String render()
	{
		return render(getStyle());
	}

	/**
	 * Renders the element as HTML.
	 *
	 * @param cssCode CSS rendered as the style attribute; empty for none.
	 */
	public abstract String render(String cssCode);

	/**
	 * Returns the element's own CSS; elements have none by default.
	 */
	public String getStyle()
	{
		return "";
	}

	/**
	 * Returns the style attribute for the CSS, with a leading space, or ""
	 * when there is no CSS.
	 */
	public String renderStyle(String cssCode)
	{
		if (cssCode == null || cssCode.length() == 0)
		{
			return "";
		}
		return " style=\"" + NetworkHelper.render(cssCode) + "\"";
	}

	/**
	 * Returns the event attributes (such as onchange), with a leading
	 * space; elements have none by default.
	 */
	public String getFormEvents()
	{
		return "";
	}

	/**
	 * Returns the attribute that disables the element, with a leading space;
	 * elements are enabled by default.
	 */
	public String getEnabledString()
	{
		return "";
	}

	/**
	 * Returns the id attribute, with a leading space; elements have none by
	 * default.
	 */
	public String getId()
	{
		return "";
	}

	/**
	 * Returns the attributes every element renders after its own: events,
	 * enabled state, id and style.
	 */
	protected String renderCommonAttributes(String cssCode)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(getFormEvents());
		buffer.append(getEnabledString());
		buffer.append(getId());
		buffer.append(renderStyle(cssCode));
		return buffer.toString();
	}

}
