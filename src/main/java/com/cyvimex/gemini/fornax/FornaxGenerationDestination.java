package com.cyvimex.gemini.fornax;

/**
 * A place generated files go to, one row of fnGenerationDestination: a
 * name and the file path of its directory.
 */
public class FornaxGenerationDestination
	extends FornaxContentEntity
{
	private String name = "";
	private int filePathID;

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
	 * Returns the file path.
	 */
	public int getFilePathID()
	{
		return filePathID;
	}

	/**
	 * Sets the file path.
	 */
	public void setFilePathID(int filePathID)
	{
		this.filePathID = filePathID;
	}

	/**
	 * Returns the table: fnGenerationDestination.
	 */
	@Override
	public String getTableName()
	{
		return "fnGenerationDestination";
	}
}
