package com.cyvimex.gemini.mercury;

import com.cyvimex.SimpleDate;

/**
 * This class encapsulates the data contained in a Mercury API call.  It 
 * stores data for all possible fields.
 */
public interface MercuryTransaction
	extends MercuryConstants
{

	////////////////////////////////////////////////////////////////////////////
	// Interface Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Set the transaction type to be performed.  Must be specified.
	 */
	public void setTransactionType(int transactionType);

	/**
	 * Set the first name of the person associated with this transaction.  This
	 * may be not be specified. If it is not, an exception may be thrown, 
	 * depending on the implementation.
	 */
	public void setFirstName(String firstname);

	/**
	 * Set the last name of the person associated with this transaction.  This
	 * may or may not be specified. If it is not, an exception may be thrown, 
	 * depending on the implementation.
	 */
	public void setLastName(String lastname);

	/**
	 * Set the email address of the person associated with this transaction.  
	 * This may be not be specified. If it is not, an exception may be thrown, 
	 * depending on the implementation.
	 */
	public void setEmail(String email);

	/**
	 * Set the billing phone number of the person associated with this 
	 * transaction.  This may not be specified. If it is not, an exception 
	 * may be thrown, depending on the implementation.
	 */
	public void setPhone(String phone);

	/**
	 * Set the first line of the billing address of the person associated with
	 * this transaction.  This may not be specified. If it is not, an 
	 * exception may be thrown, depending on the implementation.
	 */
	public void setBillAddr1(String addr);

	/**
	 * Set the second line of the billing address of the person associated with
	 * this transaction.  This may not be specified. If it is not, an 
	 * exception may be thrown, depending on the implementation.
	 */
	public void setBillAddr2(String addr);

	/**
	 * Set the city of the billing address of the person associated with this
	 * transaction.  This may not be specified. If it is not, an exception 
	 * may be thrown, depending on the implementation.
	 */
	public void setBillCity(String city);

	/**
	 * Set the state code of the billing address of the person associated with 
	 * this transaction.  This may not be specified. If it is not, an 
	 * exception may be thrown, depending on the implementation.
	 */
	public void setBillState(String state);

	/**
	 * Set the Zip code of the billing address of the person associated with
	 * this transaction.  This may not be specified. If it is not, an 
	 * exception may be thrown, depending on the implementation.
	 */
	public void setBillZip(String zip);

	/**
	 * Set the country code of the billing address of the person associated
	 * with this transaction.  This may not be specified. If it is not, an 
	 * exception may be thrown, depending on the implementation.
	 */
	public void setBillCountry(String country);

	/**
	 * Set the Credit Card number of the payment associated with this 
	 * transaction.  This must be specified. If it is not, an exception 
	 * may be thrown, depending on the implementation.
	 */
	public void setCCNumber(String number);

	/**
	 * Set the Credit Card expiration month of the payment associated with 
	 * this transaction.  This must be specified. If it is not, an exception 
	 * may be thrown, depending on the implementation.
	 */
	public void setCCExpMonth(String explMonth);

	/**
	 * Set the Credit Card expiration year of the payment associated with 
	 * this transaction.  This must be specified. If it is not, an exception 
	 * may be thrown, depending on the implementation.
	 */
	public void setCCExpYear(String explYear);

	/**
	 * Set the amount of the transaction.  This may or may not have to be 
	 * specified, depending on the transaction type and the implementation.
	 */
	public void setAmount(String amount);

	/**
	 * Set the currency used for the transaction.  This may be specified. 
	 * If it is not, a default currency will be used, depending on the 
	 * implementation.
	 */
	public void setCurrency(String currency);

	/**
	 * Retrieves the first name of the person associated with this transaction.
	 * May return NULL if no name was specified.
	 */
	public String getFirstName();

	/**
	 * Retrieves the last name of the person associated with this transaction.
	 * May return NULL if no name was specified.
	 */
	public String getLastName();

	/**
	 * Retrieves the email address of the person associated with this 
	 * transaction.  May return NULL if no address was specified.
	 */
	public String getEmail();

	/**
	 * Retrieves the billing phone number of the person associated with this
	 * transaction.  May return NULL if no phone was specified.
	 */
	public String getPhone();

	/**
	 * Retrieves the first line of the billing address of the person 
	 * associated with this transaction.  May return NULL if no address was 
	 * specified.
	 */
	public String getBillAddr1();

	/**
	 * Retrieves the second line of the billing address of the person 
	 * associated with this transaction.  May return NULL if no second 
	 * address line was specified.
	 */
	public String getBillAddr2();

	/**
	 * Retrieves the city of the billing address of the person associated with
	 * this transaction.  May return NULL if no city was specified.
	 */
	public String getBillCity();

	/**
	 * Retrieves the state code of the billing address of the person 
	 * associated with this transaction.  May return NULL if no state was 
	 * specified.
	 */
	public String getBillState();

	/**
	 * Retrieves the Zip code of the billing address of the person associated
	 * with this transaction.  May return NULL if no zip was specified.
	 */
	public String getBillZip();

	/**
	 * Retrieves the country code of the biling address of the person 
	 * associated with this transaction.  May return NULL if no country was 
	 * specified.
	 */
	public String getBillCountry();

	/**
	 * Retrieves the Credit Card number of the payment associated with this 
	 * transaction.  May return NULL if no number was specified.
	 */
	public String getCCNumber();

	/**
	 * Retrieves the Credit Card expiration month of the payment associated 
	 * with this transaction.  May return NULL if no default month was 
	 * specified.
	 */
	public String getCCExpMonth();

	/**
	 * Retrieves the Credit Card expiration year of the payment associated with 
	 * this transaction.  May return NULL if no default year was specified.
	 */
	public String getCCExpYear();

	/**
	 * Retrieves the amount of the transaction.  May return NULL if there 
	 * was no amount specified.
	 */
	public String getAmount();

	/**
	 * Retrieves the currency used for the transaction.  May return NULL if
	 * there was no currency specified.
	 */
	public String getCurrency();

	/**
	 * Retrieves the authorization code of the transaction.  If one has been
	 * requested and the transaction originated remotely, it will be returned, 
	 * otherwise the method will return NULL.
	 */
	public String getAuthorizationCode();

	/**
	 * Will return the type of transaction being performed.
	 */
	public int getTransactionType();

	/**
	 * Will return the status of the transaction being performed.
	 */
	public int getStatus();

	/**
	 * Will return the error code returned of the transaction being performed.
	 */
	public int getErrorCode();

	/**
	 * If this transaction encountered an exception upon running, this method
	 * will return such an exception.
	 */
	public MercuryException getException();

	/**
	 * Returns the date and time the transaction was processed or 
	 * null if not processed yet.
	 */
	public SimpleDate getTransactionProcessedDate();

	////////////////////////////////////////////////////////////////////////////
	// Transaction Wait Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Wait for the transaction to finish processing.
	 */
	public void waitForTransaction();

	/**
	 * Wait for the transaction to finish processing.
	 * @param timeoutMillis is the number of milliseconds to wait before
	 *   timing out and unblocking.  Should be zero to wait until
	 *   interrupted forever (or until the transaction finishes, whichever
	 *   is first).
	 */
	public void waitForTransaction(long timeoutMillis);

	////////////////////////////////////////////////////////////////////////////
	// Transaction Listener Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Attach a transaction listener to this Mercury transaction.
	 * @param listener the listener to be attached.
	 * @return true if the listener was attached.
	 */
	public boolean addTransactionListener(MercuryTransactionListener listener);

	/**
	 * Remove a transaction listener attached to this transaction.
	 * @param listener the listener to be detached.
	 * @return true if the listener was removed.
	 */
	public boolean removeTransactionListener(
		MercuryTransactionListener listener);

	////////////////////////////////////////////////////////////////////////////
	// Run at End Transaction Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Set a Runnable thread to be run just before all MercuryTransaction
	 * events are sent out.  This can be used for doing some last-minute
	 * processing that listeners will need, i.e. placing data in a database
	 * that should be retrieved by MercuryTransactionListeners.
	 */
	public void setRunAtEnd(MercuryRunnable runnable);

	/**
	 * Get the Runnable thread set to be run just before firing off all
	 * MercuryTransactionEvent objects.
	 */
	public MercuryRunnable getRunAtEnd();

	////////////////////////////////////////////////////////////////////////////
	// Transaction Exception Handler
	////////////////////////////////////////////////////////////////////////////

	/**
	 * This method is called when a Mercury transaction encounters an
	 * exception during processing.  This is for asynchronous transactions
	 * only.
	 */
	public void exceptionEncountered(MercuryException exc);

}
