package com.cyvimex.cygnus;

/**
 * A named value that replaces the placeholder "@name-DataType" when a
 * prepared query is processed.
 */
public interface SqlQueryValue
{
	/**
	 * Returns the name (lower case) of the placeholder this value fills.
	 */
	public String getName();

	/**
	 * Returns the value as text.
	 */
	public String getValue();

	/**
	 * Returns "Numeric", "String" or "DateTime".
	 */
	public String getDataType();
}
