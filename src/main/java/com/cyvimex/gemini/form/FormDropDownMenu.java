package com.cyvimex.gemini.form;

import com.cyvimex.helper.NetworkHelper;

/**
 * A drop-down menu: a list of values, each shown with its menu text (the
 * value itself when no text is given). A given value must be one of the
 * list's.
 */
public class FormDropDownMenu
	extends FormElement
{

	/**
	 * The values and the texts shown for them, paired by position.
	 */
	protected String[] values = new String[0];
	protected String[] menuTexts = new String[0];

	/**
	 * Creates an optional, empty menu.
	 *
	 * @param name the name of the menu.
	 */
	public FormDropDownMenu(String name)
	{
		super(name, "", false);
	}

	/**
	 * Creates a menu from a comma-separated list of values ("T, F").
	 *
	 * @param name      the name of the menu.
	 * @param valueList the values, separated by commas; blanks around them
	 *                  are dropped.
	 * @param required  true if a value must be chosen.
	 */
	public FormDropDownMenu(String name, String valueList, boolean required)
	{
		super(name, "", required);
		setValueList(splitList(valueList));
	}

	/**
	 * Sets the values.
	 */
	public void setValueList(String[] values)
	{
		this.values = (values != null) ? values : new String[0];
	}

	/**
	 * Sets the texts shown for the values, in the same order.
	 */
	public void setMenuTextList(String[] menuTexts)
	{
		this.menuTexts = (menuTexts != null) ? menuTexts : new String[0];
	}

	/**
	 * Sets the texts shown for the values from a comma-separated list
	 * ("Yes, No").
	 */
	public void setMenuTextList(String menuTextList)
	{
		setMenuTextList(splitList(menuTextList));
	}

	/**
	 * Splits a comma-separated list and trims its items.
	 */
	protected static String[] splitList(String list)
	{
		if (list == null || list.trim().length() == 0)
		{
			return new String[0];
		}
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
		}
		return items;
	}

	/**
	 * Checks that a required menu has a value and that a given value is one
	 * of the list's.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		super.requiredValidation(val);
		if (val.isSet() || getValue().length() == 0)
		{
			return;
		}
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].equals(getValue()))
			{
				return;
			}
		}
		String[] macros = { getDisplayName() };
		val.setError("gfddm-invalid-e", macros, "gfddm-invalid-i", macros, "gfddm-invalid-l", macros);
	}

	/**
	 * Renders the menu with the current value selected.
	 */
	public String render(String cssCode)
	{
		StringBuffer buffer = new StringBuffer(200);
		buffer.append("<select name=\"").append(NetworkHelper.render(name)).append('"');
		buffer.append(renderCommonAttributes(cssCode)).append(">");
		for (int i = 0; i < values.length; i++)
		{
			buffer.append("<option value=\"").append(NetworkHelper.render(values[i])).append('"');
			if (values[i].equals(getValue()))
			{
				buffer.append(" selected");
			}
			buffer.append('>');
			buffer.append(NetworkHelper.render(i < menuTexts.length ? menuTexts[i] : values[i]));
			buffer.append("</option>");
		}
		buffer.append("</select>");
		return buffer.toString();
	}

}
