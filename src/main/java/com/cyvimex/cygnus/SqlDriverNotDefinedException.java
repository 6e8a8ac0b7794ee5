/*
 * Checked exception carrying an optional message; getMessage returns only the stored field, which
 * the no-argument constructor leaves null.
 */
package com.cyvimex.cygnus;

public class SqlDriverNotDefinedException
	extends Exception
{

	//
	// Member variables.
	//
	private String message;
	//
	// Methods.
	//
	public String getMessage()
	{
		return this.message;
	}
	//
	// Constructor(s).
	//
	public SqlDriverNotDefinedException(String message)
	{
		this.message = message;
	}
	public SqlDriverNotDefinedException()
	{
		this.message = null;
	}
}
