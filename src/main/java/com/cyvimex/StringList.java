package com.cyvimex;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings that prints as its items joined by a separator, such as
 * "a, b, c" with the separator ", ".
 */
public class StringList
{
	protected String separator;
	protected List<String> items = new ArrayList<String>();

	/**
	 * Creates an empty list whose toString joins the items with the given
	 * separator.
	 */
	public StringList(String separator)
	{
		this.separator = separator;
	}

	/**
	 * Appends an item; a null item prints as "null".
	 */
	public void add(String item)
	{
		items.add(item);
	}

	/**
	 * Returns the items joined by the separator, or "" when there are none.
	 */
	public String toString()
	{
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < items.size(); i++)
		{
			if (i > 0)
			{
				joined.append(separator);
			}
			joined.append(items.get(i));
		}
		return joined.toString();
	}
}
