/*
 * Holds one ORDER BY entry, a field name and an integer order type, which toString shows as
 * {field, orderType}.
 */
package com.cyvimex.cygnus;

public class SqlOrderByElement
	implements SqlConstants
{
	protected String field;
	protected int orderType;

	public String toString()
	{
		return new StringBuffer().append("SqlOrderByElement: {").append(field).append(", ").append(orderType).append("}").toString();
	}

	public SqlOrderByElement(String field, int orderType)
	{
		this.field = field;
		this.orderType = orderType;
	}

}
