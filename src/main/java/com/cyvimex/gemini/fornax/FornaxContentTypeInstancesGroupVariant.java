package com.cyvimex.gemini.fornax;

/**
 * One way of generating an instance group, one row of
 * fnContentTypeInstancesGroupVariant: its variant type (the file
 * extension), its generation destination (the directory), the prefix of
 * its file names and how they are numbered: "N" none (a singleton group),
 * "S" sequentially, "I" by instance ID.
 */
public class FornaxContentTypeInstancesGroupVariant
	extends FornaxContentEntity
{
	private int groupID;
	private int variantTypeID;
	private int generationDestinationID;
	private boolean enabledForGeneration = true;
	private String fileNameNumberingMode = "S";
	private String fileNamePrefix = "";

	/**
	 * Returns the instance group.
	 */
	public int getGroupID()
	{
		return groupID;
	}

	/**
	 * Sets the instance group.
	 */
	public void setGroupID(int groupID)
	{
		this.groupID = groupID;
	}

	/**
	 * Returns the variant type.
	 */
	public int getVariantTypeID()
	{
		return variantTypeID;
	}

	/**
	 * Sets the variant type.
	 */
	public void setVariantTypeID(int variantTypeID)
	{
		this.variantTypeID = variantTypeID;
	}

	/**
	 * Returns the generation destination.
	 */
	public int getGenerationDestinationID()
	{
		return generationDestinationID;
	}

	/**
	 * Sets the generation destination.
	 */
	public void setGenerationDestinationID(int generationDestinationID)
	{
		this.generationDestinationID = generationDestinationID;
	}

	/**
	 * Is the variant generated?
	 */
	public boolean isEnabledForGeneration()
	{
		return enabledForGeneration;
	}

	/**
	 * Sets whether the variant is generated.
	 */
	public void setEnabledForGeneration(boolean enabledForGeneration)
	{
		this.enabledForGeneration = enabledForGeneration;
	}

	/**
	 * Returns how file names are numbered: "N", "S" or "I".
	 */
	public String getFileNameNumberingMode()
	{
		return fileNameNumberingMode;
	}

	/**
	 * Sets how file names are numbered: "N", "S" or "I".
	 */
	public void setFileNameNumberingMode(String fileNameNumberingMode)
	{
		this.fileNameNumberingMode = (fileNameNumberingMode == null) ? "S" : fileNameNumberingMode.trim();
	}

	/**
	 * Returns the beginning of the file names.
	 */
	public String getFileNamePrefix()
	{
		return fileNamePrefix;
	}

	/**
	 * Sets the beginning of the file names.
	 */
	public void setFileNamePrefix(String fileNamePrefix)
	{
		this.fileNamePrefix = (fileNamePrefix == null) ? "" : fileNamePrefix;
	}

	/**
	 * Returns the table: fnContentTypeInstancesGroupVariant.
	 */
	@Override
	public String getTableName()
	{
		return "fnContentTypeInstancesGroupVariant";
	}
}
