package com.cyvimex;

/**
 * Maps a table column, with its java.sql.Types code, to a member of an
 * entity; subclasses name the member.
 */
public class DataFieldToObjectEntityMap
{
	public String fieldName;
	public int fieldType;

	/**
	 * Creates an empty mapping.
	 */
	public DataFieldToObjectEntityMap()
	{
	}
}
