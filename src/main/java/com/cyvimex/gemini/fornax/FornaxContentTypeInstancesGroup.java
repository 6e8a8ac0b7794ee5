package com.cyvimex.gemini.fornax;

import java.util.Vector;

/**
 * A group of instances of one content type, one row of
 * fnContentTypeInstancesGroup: its variants say where and how its
 * instances are generated.  A singleton group has a single page (one
 * enabled instance).
 */
public class FornaxContentTypeInstancesGroup
	extends FornaxContentEntity
{
	private int contentTypeID;
	private String name = "";
	private boolean listPageGenerated;
	private boolean singleton;
	private Vector groupContentTypeInstances = new Vector();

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
	 * Is the group's list page generated?
	 */
	public boolean isListPageGenerated()
	{
		return listPageGenerated;
	}

	/**
	 * Sets whether the group's list page is generated.
	 */
	public void setListPageGenerated(boolean listPageGenerated)
	{
		this.listPageGenerated = listPageGenerated;
	}

	/**
	 * Does the group have a single page?
	 */
	public boolean isSingleton()
	{
		return singleton;
	}

	/**
	 * Sets whether the group has a single page.
	 */
	public void setSingleton(boolean singleton)
	{
		this.singleton = singleton;
	}

	/**
	 * Returns the group's instances in their order, as the generator loaded
	 * them (empty before).
	 */
	public Vector getGroupContentTypeInstances()
	{
		return groupContentTypeInstances;
	}

	/**
	 * Sets the group's instances in their order.
	 */
	public void putGroupContentTypeInstances(Vector instances)
	{
		this.groupContentTypeInstances = instances;
	}

	/**
	 * Returns the table: fnContentTypeInstancesGroup.
	 */
	@Override
	public String getTableName()
	{
		return "fnContentTypeInstancesGroup";
	}
}
