package com.cyvimex.gemini.fornax;

/**
 * The directory of a generation destination, one row of fnFilePath.
 */
public class FornaxFilePath
	extends FornaxContentEntity
{
	private String pathName = "";

	/**
	 * Returns the directory.
	 */
	public String getPathName()
	{
		return pathName;
	}

	/**
	 * Sets the directory.
	 */
	public void setPathName(String pathName)
	{
		this.pathName = (pathName == null) ? "" : pathName;
	}

	/**
	 * Returns the table: fnFilePath.
	 */
	@Override
	public String getTableName()
	{
		return "fnFilePath";
	}
}
