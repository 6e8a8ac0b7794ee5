package com.cyvimex.gemini.mercury;

/**
 * The MercurySupports interface provides the drivers of Mercury objects a way
 * to specify which Mercury transaction types they are capable of performing. 
 */
public interface MercurySupports
	extends MercuryConstants
{

	////////////////////////////////////////////////////////////////////////////
	// Interface Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Will return true if the specified transaction type is supported.  Note
	 * that this could mean that a Mercury object does NOT implement an 
	 * interface for this transaction type.  It is impossible to tell.
	 */
	public boolean isSupported(int transactionType);

	/**
	 * Returns a description of why the specified transaction type may or may
	 * not be supported.
	 */
	public String getDescription(int transactionType);

}
