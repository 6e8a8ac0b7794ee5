package com.cyvimex;

/**
 * One custom binding: a table column and the member (method or variable
 * name) it is bound to.
 */
public class DataMappingElement
{
	public String fieldName;
	public String memberName;

	/**
	 * Binds the column to the member.
	 */
	public DataMappingElement(String fieldName, String memberName)
	{
		this.fieldName = fieldName;
		this.memberName = memberName;
	}
}
