package com.cyvimex.gemini.fornax;

import com.cyvimex.DataEntity;

/**
 * Base of the entities of the Fornax content model: one row of its table,
 * whose identity column is "ID", read and written through the get and set
 * methods named after the columns.
 */
public abstract class FornaxContentEntity
	extends DataEntity
	implements FornaxConstants
{
	private int id;

	/**
	 * Returns the identity.
	 */
	public int getID()
	{
		return id;
	}

	/**
	 * Sets the identity.
	 */
	public void setID(int id)
	{
		this.id = id;
	}

	/**
	 * Returns the identity.
	 */
	@Override
	public int getIdentity()
	{
		return id;
	}

	/**
	 * Returns the identity column: "ID".
	 */
	@Override
	public String getIdentityColumnName()
	{
		return "ID";
	}

	/**
	 * The entity is read and written through its methods.
	 */
	@Override
	public boolean useMethodsForUpdate()
	{
		return true;
	}
}
