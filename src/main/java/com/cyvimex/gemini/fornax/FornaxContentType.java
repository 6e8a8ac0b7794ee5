package com.cyvimex.gemini.fornax;

/**
 * A content type (such as "News"), one row of fnContentType: its
 * instances are grouped in instance groups and generated as pages.
 */
public class FornaxContentType
	extends FornaxContentEntity
{
	private String name = "";
	private boolean listPageGenerated;

	/**
	 * Returns the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name.
	 */
	public void setName(String name)
	{
		this.name = (name == null) ? "" : name;
	}

	/**
	 * Is the content type's list page generated?
	 */
	public boolean isListPageGenerated()
	{
		return listPageGenerated;
	}

	/**
	 * Sets whether the content type's list page is generated.
	 */
	public void setListPageGenerated(boolean listPageGenerated)
	{
		this.listPageGenerated = listPageGenerated;
	}

	/**
	 * Returns the table: fnContentType.
	 */
	@Override
	public String getTableName()
	{
		return "fnContentType";
	}
}
