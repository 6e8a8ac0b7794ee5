/*
 * Checked exception that keeps its message in its own field, not the superclass; getMessage
 * returns that field, null when built without arguments.
 */
package com.cyvimex.cygnus;

public class SqlFieldNotDefinedException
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

	public SqlFieldNotDefinedException(String message)
	{
		super();
		this.message = message;
	}

	public SqlFieldNotDefinedException()
	{
		super();
		this.message = null;
	}
}
