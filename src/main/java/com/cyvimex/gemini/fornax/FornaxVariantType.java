package com.cyvimex.gemini.fornax;

/**
 * A kind of generated page, one row of fnVariantType: a name and the
 * extension of its files.
 */
public class FornaxVariantType
	extends FornaxContentEntity
{
	private String name = "";
	private String fileExtension = "html";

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
	 * Returns the extension of the files, without the dot.
	 */
	public String getFileExtension()
	{
		return fileExtension;
	}

	/**
	 * Sets the extension of the files, without the dot.
	 */
	public void setFileExtension(String fileExtension)
	{
		this.fileExtension = (fileExtension == null) ? "html" : fileExtension;
	}

	/**
	 * Returns the table: fnVariantType.
	 */
	@Override
	public String getTableName()
	{
		return "fnVariantType";
	}
}
