package com.cyvimex.cygnus;

/**
 * A named placeholder in generated SQL, written as "@name-Type" and later
 * replaced by a SqlQueryValue of the same name and type.
 */
public interface SqlQueryParameter
{
	/**
	 * Returns the parameter name (lower case).
	 */
	public String getName();

	/**
	 * Returns the placeholder text, such as "@username-String".
	 */
	public String getEncodedName();

	/**
	 * Returns the parameter type: 1 numeric, 2 string, 3 date and time.
	 */
	public int getType();
}
