/*
 * Signals that a prepared query name is already registered; it keeps its own message, which
 * getMessage returns and toString prefixes with the class name.
 */
package com.cyvimex.cygnus;

public class SqlPreparedQueryAlreadyDefinedException
	extends Exception
{
	private String message;

	public String getMessage()
	{
		return this.message;
	}

	public String toString()
	{
		return (new StringBuffer("SqlPreparedQueryAlreadyDefinedException ")).append(message).toString();
	}

	public SqlPreparedQueryAlreadyDefinedException(String msg)
	{
		this.message = msg;
	}

	public SqlPreparedQueryAlreadyDefinedException()
	{
		this.message = null;
	}

}
