package com.cyvimex.gemini.mercury;

/**
 * This exception is thrown when a Mercury transaction of the specified type
 * is not supported by the driver.
 */
public class MercuryNotSupportedException
	extends MercuryException
{

	////////////////////////////////////////////////////////////////////////////
	// Constructor(s)
	////////////////////////////////////////////////////////////////////////////

	public MercuryNotSupportedException()
	{
		super();
	}

	/**
	 * CyberSourceMercury passes the driver's description of the unsupported transaction type as
	 * the message.
	 */
	public MercuryNotSupportedException(String message)
	{
		super(message);
	}

}
