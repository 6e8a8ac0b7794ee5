package com.cyvimex.gemini.form;

import com.cyvimex.StringList;
import com.cyvimex.gemini.Context;
import com.cyvimex.helper.NetworkHelper;

import java.util.Arrays;

/**
 * A list box showing several values at once, from which one value, or
 * several when multiple selection is on, may be selected.
 */
public class FormMultiSelectBox
	extends FormElement
{

	/**
	 * The values listed, each shown as its own text.
	 */
	protected String[] values;

	/**
	 * The selected values, and those selected at the start.
	 */
	protected String[] selections;
	protected String[] startingSelections;

	/**
	 * May several values be selected?
	 */
	protected boolean multiple;

	/**
	 * The number of rows shown; 0 leaves it to the browser.
	 */
	protected int size = 0;

	/**
	 * Script run when the selection changes; empty for none.
	 */
	protected String action = "";

	/**
	 * Creates a list box.
	 *
	 * @param name     the name of the box.
	 * @param selected the values selected at the start (null for none).
	 * @param values   the values listed (null for none).
	 * @param required true if a value must be selected.
	 * @param multiple true if several values may be selected.
	 */
	public FormMultiSelectBox(String name, String[] selected, String[] values, boolean required, boolean multiple)
	{
		super(name, "", required);
		this.values = (values != null) ? values : new String[0];
		this.startingSelections = (selected != null) ? selected : new String[0];
		this.selections = this.startingSelections;
		this.multiple = multiple;
	}

	/**
	 * Sets the number of rows shown.
	 */
	public void setSize(int size)
	{
		this.size = size;
	}

	/**
	 * Sets the script run when the selection changes (onchange).
	 */
	public void setAction(String action)
	{
		this.action = (action != null) ? action : "";
	}

	/**
	 * Takes the selection from the request; a request without the
	 * parameter leaves the selection as it is.
	 */
	public void setValue(Context context)
	{
		String[] submitted = context.getRequest().getParameterValues(name);
		if (submitted != null)
		{
			selections = multiple ? submitted : new String[] { submitted[0] };
		}
	}

	/**
	 * Returns the selected values, separated by ", ".
	 */
	protected String getValue()
	{
		StringList list = new StringList(", ");
		for (int i = 0; i < selections.length; i++)
		{
			list.add(selections[i]);
		}
		return list.toString();
	}

	/**
	 * Returns true if the selection differs from the starting one.
	 */
	public boolean isChanged()
	{
		return !Arrays.equals(selections, startingSelections);
	}

	/**
	 * Returns the onchange attribute for the action.
	 */
	public String getFormEvents()
	{
		return (action.length() > 0) ? " onchange=\"" + NetworkHelper.render(action) + "\"" : "";
	}

	/**
	 * Renders the list box with the selected values selected.
	 */
	public String render(String cssCode)
	{
		StringBuffer buffer = new StringBuffer(200);
		buffer.append("<select name=\"").append(NetworkHelper.render(name)).append('"');
		if (size > 0)
		{
			buffer.append(" size=\"").append(size).append('"');
		}
		if (multiple)
		{
			buffer.append(" multiple");
		}
		buffer.append(renderCommonAttributes(cssCode)).append('>');
		for (int i = 0; i < values.length; i++)
		{
			buffer.append("<option value=\"").append(NetworkHelper.render(values[i])).append('"');
			if (Arrays.asList(selections).contains(values[i]))
			{
				buffer.append(" selected");
			}
			buffer.append('>').append(NetworkHelper.render(values[i])).append("</option>");
		}
		buffer.append("</select>");
		return buffer.toString();
	}

}
