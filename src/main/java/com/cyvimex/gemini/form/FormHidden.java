package com.cyvimex.gemini.form;

import com.cyvimex.helper.NetworkHelper;

/**
 * A hidden field: a value the form carries through the browser and back.
 */
public class FormHidden
	extends FormElement
{

	/**
	 * Does a submitted value that differs from the starting value make the
	 * form count as changed?
	 */
	protected boolean countsAsChange = true;

	/**
	 * Creates an optional hidden field.
	 *
	 * @param name  the name of the field.
	 * @param value the value.
	 */
	public FormHidden(String name, String value)
	{
		this(name, value, false);
	}

	/**
	 * Creates an optional hidden field holding a number.
	 *
	 * @param name  the name of the field.
	 * @param value the value.
	 */
	public FormHidden(String name, int value)
	{
		this(name, Integer.toString(value), false);
	}

	/**
	 * Creates a hidden field.
	 *
	 * @param name     the name of the field.
	 * @param value    the value.
	 * @param required true if the submission must carry a value.
	 */
	public FormHidden(String name, String value, boolean required)
	{
		super(name, value, required);
	}

	/**
	 * Creates a hidden field.
	 *
	 * @param name           the name of the field.
	 * @param value          the value.
	 * @param required       true if the submission must carry a value.
	 * @param countsAsChange false if a changed value does not make the
	 *                       form count as changed.
	 */
	public FormHidden(String name, String value, boolean required, boolean countsAsChange)
	{
		super(name, value, required);
		this.countsAsChange = countsAsChange;
	}

	/**
	 * Returns true if the value differs from the starting value and such a
	 * change counts.
	 */
	public boolean isChanged()
	{
		return countsAsChange && super.isChanged();
	}

	/**
	 * Renders the hidden input.
	 */
	public String render(String cssCode)
	{
		return "<input type=\"hidden\" name=\"" + NetworkHelper.render(name) + "\" value=\""
			+ getRenderableValue() + "\"" + getId() + ">";
	}

}
