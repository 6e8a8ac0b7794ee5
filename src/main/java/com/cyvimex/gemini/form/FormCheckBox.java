package com.cyvimex.gemini.form;

import com.cyvimex.gemini.Context;
import com.cyvimex.helper.NetworkHelper;

/**
 * A check box. Its value is what the browser sends when it is checked;
 * a submission without the box's parameter leaves it unchecked.
 */
public class FormCheckBox
	extends FormElement
	implements FormRevertableElement
{

	/**
	 * The current and the starting state.
	 */
	protected boolean checked;
	protected boolean startingChecked;

	/**
	 * Creates an optional, unchecked box with no value.
	 *
	 * @param name the name of the box.
	 */
	public FormCheckBox(String name)
	{
		this(name, "", false, false);
	}

	/**
	 * Creates a box.
	 *
	 * @param name     the name of the box.
	 * @param value    the value sent when checked; "" lets the browser send
	 *                 its own ("on").
	 * @param required true if the box must be checked.
	 * @param checked  the starting state.
	 */
	public FormCheckBox(String name, String value, boolean required, boolean checked)
	{
		super(name, value, required);
		this.checked = checked;
		this.startingChecked = checked;
	}

	/**
	 * Sets the current state.
	 */
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	/**
	 * Sets the starting state, which revert restores.
	 */
	public void setStartingChecked(boolean checked)
	{
		this.startingChecked = checked;
	}

	/**
	 * Returns true if the box is checked.
	 */
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * Checks the box if the request carries its parameter, and unchecks it
	 * otherwise.
	 */
	public void setValue(Context context)
	{
		checked = (context.getRequestValue(name) != null);
	}

	/**
	 * Returns the box's value when it is checked, and "" otherwise.
	 */
	public String getStringValue()
	{
		return checked ? getValue() : "";
	}

	/**
	 * Returns true if the state differs from the starting state.
	 */
	public boolean isChanged()
	{
		return checked != startingChecked;
	}

	/**
	 * Sets the box back to its starting state.
	 */
	public void revert()
	{
		checked = startingChecked;
	}

	/**
	 * A required box must be checked.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		if (isRequired() && !checked)
		{
			String[] macros = { getDisplayName() };
			val.setError("gfe-required-e", macros, "gfe-required-i", macros, "gfe-required-l", macros);
		}
	}

	/**
	 * Renders the box.
	 */
	public String render(String cssCode)
	{
		StringBuffer buffer = new StringBuffer(80);
		buffer.append("<input type=\"checkbox\" name=\"").append(NetworkHelper.render(name)).append('"');
		if (getValue().length() > 0)
		{
			buffer.append(" value=\"").append(getRenderableValue()).append('"');
		}
		if (checked)
		{
			buffer.append(" checked");
		}
		buffer.append(renderCommonAttributes(cssCode)).append('>');
		return buffer.toString();
	}

}
