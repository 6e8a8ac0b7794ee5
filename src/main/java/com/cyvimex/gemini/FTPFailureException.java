/*
 * Checked exception for a failed FTP step. It can carry an underlying exception, which callers
 * fetch to print its trace.
 */
package com.cyvimex.gemini;

public class FTPFailureException
		extends Exception
{
	
	private Exception wrapException;
	
	public Exception getWrappedException()
	{
		return wrapException;
	}
	
	public FTPFailureException( String message )
	{
		this( message, null );
	}
	
	public FTPFailureException( String message, Exception e )
	{
		super( message );
		wrapException = e;
	}	
}
