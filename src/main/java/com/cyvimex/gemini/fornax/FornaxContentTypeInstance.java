package com.cyvimex.gemini.fornax;

/**
 * One piece of content, an instance of a content type in one of its
 * groups: one row of fnContentTypeInstance, with its field values in
 * fnContentTypeInstanceFieldValue.  A disabled instance, or one queued for
 * deletion, is not generated; a modified one has changed since the last
 * generation.
 */
public class FornaxContentTypeInstance
	extends FornaxContentEntity
{
	private int contentTypeID;
	private int groupID;
	private String name = "";
	private int sortOrder;
	private boolean disabled;
	private boolean queuedForDeletion;
	private boolean modified;

	/**
	 * Returns the content type.
	 */
	public int getContentTypeID()
	{
		return contentTypeID;
	}

	/**
	 * Sets the content type.
	 */
	public void setContentTypeID(int contentTypeID)
	{
		this.contentTypeID = contentTypeID;
	}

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
	 * Returns the name (the title of its page).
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
	 * Returns the position in the group.
	 */
	public int getSortOrder()
	{
		return sortOrder;
	}

	/**
	 * Sets the position in the group.
	 */
	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	/**
	 * Is the instance left out of the generation?
	 */
	public boolean isDisabled()
	{
		return disabled;
	}

	/**
	 * Sets whether the instance is left out of the generation.
	 */
	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	/**
	 * Is the instance deleted (queued for deletion)?
	 */
	public boolean isQueuedForDeletion()
	{
		return queuedForDeletion;
	}

	/**
	 * Sets whether the instance is deleted (queued for deletion).
	 */
	public void setQueuedForDeletion(boolean queuedForDeletion)
	{
		this.queuedForDeletion = queuedForDeletion;
	}

	/**
	 * Has the instance changed since the last generation?
	 */
	public boolean isModified()
	{
		return modified;
	}

	/**
	 * Sets whether the instance has changed since the last generation.
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * Returns the table: fnContentTypeInstance.
	 */
	@Override
	public String getTableName()
	{
		return "fnContentTypeInstance";
	}
}
