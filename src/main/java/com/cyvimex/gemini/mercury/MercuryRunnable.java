package com.cyvimex.gemini.mercury;

/**
 * An interface for classes that wish provide some processing just before a 
 * processed MercuryTransaction is sent to all attached
 * MercuryTransactionListeners.
 */
public interface MercuryRunnable
	extends Runnable
{

	////////////////////////////////////////////////////////////////////////////
	// Interface Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the MercuryTransaction that is calling this MercuryRunnable.  This
	 * is given to the MercuryRunnable so that its information may be 
	 * accessed.
	 */
	public void setMercuryTransaction(MercuryTransaction transaction);

}
