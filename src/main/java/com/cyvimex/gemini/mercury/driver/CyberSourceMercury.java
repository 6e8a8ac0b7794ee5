package com.cyvimex.gemini.mercury.driver;

import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.mercury.AbstractMercury;
import com.cyvimex.gemini.mercury.BasicMercurySupports;
import com.cyvimex.gemini.mercury.BasicMercuryTransaction;
import com.cyvimex.gemini.mercury.MercuryException;
import com.cyvimex.gemini.mercury.MercuryNotSupportedException;
import com.cyvimex.gemini.mercury.MercurySupports;
import com.cyvimex.gemini.mercury.MercuryTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a Mercury driver for the CyberSource Authorization and
 * Settlement.
 */
public class CyberSourceMercury
	extends AbstractMercury
{

	////////////////////////////////////////////////////////////////////////////
	// Class Constants
	////////////////////////////////////////////////////////////////////////////

	/**
	 * The default logging component code to use for this library component.
	 */
	public static final String COMPONENT_CODE = "hgcs";

	////////////////////////////////////////////////////////////////////////////
	// Protected Attributes
	////////////////////////////////////////////////////////////////////////////

	/**
	 * The handy-dandy streamlined Mercury supports object.
	 */
	protected BasicMercurySupports supports;

	/**
	 * A list of transactions for faking batches.
	 */
	protected List batchTransactions = null;

	/**
	 * The wait limit, in milliseconds.  This is checked to see if we will
	 * process the transactions in a different thread using the servicer
	 * threads, or do it locally while waiting for the transaction to finish.  
	 * The default value of -1 is used for always processing in servicer 
	 * threads.
	 */
	protected long waitLimitMillis = DEFAULT_WAIT_LIMIT_MILLIS;

	////////////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Configures CyberSource based on parameters provided in the specified
	 * properties.
	 */
	public void configure(GeminiApplication application, 
		EnhancedProperties props)
	{
		// The log is reassigned after the superclass configuration so this driver logs under its
		// own component code.
		super.configure(application, props);
		log = application.getLog(COMPONENT_CODE);

		// Configure the wait limit.
		setWaitLimit(props.getLongProperty(
			"Mercury.WaitLimitMillis", waitLimitMillis));

		// Setup the Mercury supports objects.
		supports = new BasicMercurySupports();
		// Types 1 through 5 are unsupported. Their description becomes the
		// MercuryNotSupportedException message, so terminateTransaction() (type 5) always throws.
		supports.setSupport(TRANSACTION_CHARGE, false);
			supports.setDescription(
				TRANSACTION_CHARGE, "Not yet implemented.");
		supports.setSupport(TRANSACTION_REFUND, false);
			supports.setDescription(
				TRANSACTION_REFUND, "Not yet implemented.");
		supports.setSupport(TRANSACTION_LOCK_FUNDS, false);
			supports.setDescription(
				TRANSACTION_LOCK_FUNDS, "Not yet implemented.");
		supports.setSupport(TRANSACTION_VERIFY_FUNDS, false);
			supports.setDescription(
				TRANSACTION_VERIFY_FUNDS, "Not yet implemented.");
		supports.setSupport(SUPPORT_TRANSACTION_TERMINATION, false);
			supports.setDescription(
				SUPPORT_TRANSACTION_TERMINATION, "Not yet implemented.");
		// Type 6 gates postBatchTransaction() and both processBatchTransactions() methods.
		supports.setSupport(SUPPORT_BATCH_PROCESSING, true);
			supports.setDescription(
				SUPPORT_BATCH_PROCESSING, "Implemented.");
		supports.setSupport(SUPPORT_SYNCHRONOUS_PROCESSING, true);
			supports.setDescription(
				SUPPORT_SYNCHRONOUS_PROCESSING, "Implemented.");
		supports.setSupport(SUPPORT_ASYNCHRONOUS_PROCESSING, true);
			supports.setDescription(
				SUPPORT_ASYNCHRONOUS_PROCESSING, "Implemented.");
	}

	/**
	 * Sets the limit on the number of milliseconds we'll wait for a 
	 * transaction at which the transaction will be handed off to servicer 
	 * threads instead of just running it locally.
	 */
	public void setWaitLimit(long inMillis)
	{
		// Stored as given, with no range check.
		waitLimitMillis = inMillis;
	}

	/**
	 * Returns the limit on the number of milliseconds we'll wait for a 
	 * transaction at which the transaction will be handed off to servicer 
	 * threads instead of just running it locally.
	 */
	public long getWaitLimit()
	{
		return waitLimitMillis;
	}

	/**
	 * Will return the a new Mercury transaction object capable of being 
	 * run using this Mercury driver.
	 */
	public MercuryTransaction getNewTransaction()
	{
		// Each call returns a new, separate transaction object.
		return new BasicMercuryTransaction();
	}

	/**
	 * Returns a Mercury supports object.
	 */
	public MercurySupports getSupports()
	{
		// This is null until configure() runs, and every processing method calls isSupported() on
		// it, so configure() must come first.
		return supports;
	}

	/**
	 * Method processTransactionImmediately.  Process a Mercury transaction
	 * handled by this driver.  Supported transaction types are not
	 * processed yet; false is always returned.
	 * @param mt the transaction to be processed.
	 * @return true if the transaction succeeded, false otherwise.
	 * @throws MercuryException if the transaction type is not supported.
	 */
	public boolean processTransactionImmediately(MercuryTransaction mt)
		throws MercuryException
	{
		// First check to make sure that the specified transaction is supported
		// by this driver.
		if (!getSupports().isSupported(mt.getTransactionType()))
		{
			// For types 1 through 5 the message is "Not yet implemented."
			throw new MercuryNotSupportedException(
				getSupports().getDescription(mt.getTransactionType()));
		}

		// Supported types are not sent anywhere, so the result is always false.
		return false;
	}

	/**
	 * Method terminateTransaction.  Terminate a Mercury transaction that
	 * is currently in the processQueue.  Note that this is not the same as
	 * a "void" or "reversal" transaction.  This simply attempts to remove it
	 * from the execution queue before it has a chance to be performed.  This
	 * method MAY be fruitless, depending on the implementation.
	 * @param mt the transaction to be terminated.
	 * @param processSynchronously return immediately or wait for processing.
	 * @return true if the transaction was stopped before processing.
	 * @throws MercuryException if termination is not supported.
	 */
	public boolean terminateTransaction(
		MercuryTransaction mt, boolean processSynchronously)
		throws MercuryException
	{
		// First check to make sure termination is supported
		// by this driver.
		if (!getSupports().isSupported(SUPPORT_TRANSACTION_TERMINATION))
		{
			// Type 5 is set unsupported in configure(), so this always throws.
			throw new MercuryNotSupportedException(
				getSupports().getDescription(SUPPORT_TRANSACTION_TERMINATION));
		}

		return false;
	}

	/**
	 * Method postBatchTransaction.  Add a batch-able transaction to the 
	 * internal list to be processed at some later point.  Nothing will 
	 * happen to the Mercury interface until processBatchTransactions() is 
	 * called, at which time the batch of transactions specified will be 
	 * processed.
	 * @param mt the transaction to be added to the batch post queue.
	 * @return true if the batch transaction was added to the post queue,
	 *   false if it wasn't.
	 * @throws MercuryException if batch posting is not supported.
	 */
	public boolean postBatchTransaction(MercuryTransaction mt)
		throws MercuryException
	{
		// First check to make sure batch posting is supported
		// by this driver.
		if (!getSupports().isSupported(SUPPORT_BATCH_PROCESSING))
		{
			throw new MercuryNotSupportedException(
				getSupports().getDescription(SUPPORT_BATCH_PROCESSING));
		}

		// A null transaction returns false and does not create the list.
		boolean result = false;

		// If the post is valid, add it to the batch list.
		if (mt != null)
		{
			// Check to see if we've instantiated our transaction List.
			if (batchTransactions == null)
			{
				// No?  Make us a new one!
				batchTransactions = new ArrayList();
			}

			// Add the transaction to the batch post queue.
			result = batchTransactions.add(mt);
		}
		else result = false;

		return result;
	}

	/**
	 * Method processBatchTransactions.  Process all of the batch 
	 * transactions internally stored in the batch queue.  This method would
	 * be used for services that do not have an ability to place a batch of
	 * transactions at once.
	 * @throws MercuryException if batch posting is not supported.
	 */
	public void processBatchTransactions()
		throws MercuryException
	{
		// If nothing has been posted, the list is null and the overload does nothing after its
		// support check. Processed transactions are never removed, so a second call runs them
		// again.
		processBatchTransactions(batchTransactions);
	}

	/**
	 * Method processBatchTransactions.  Process a list of batch 
	 * transactions.  A non-null list becomes the internal batch list.
	 * @param transactions the transactions to be posted as a batch.
	 * @throws MercuryException if batch posting is not supported.
	 */
	public void processBatchTransactions(List transactions)
		throws MercuryException
	{
		// First check to make sure batch posting is supported
		// by this driver.
		if (!getSupports().isSupported(SUPPORT_BATCH_PROCESSING))
		{
			throw new MercuryNotSupportedException(
				getSupports().getDescription(SUPPORT_BATCH_PROCESSING));
		}

		// Check against the specified transaction list.  If it's not null,
		// make it my batch list.
		if (transactions != null)
		{
			// The caller's list is kept as-is, not copied. Later calls to postBatchTransaction()
			// append to that same list.
			batchTransactions = transactions;

			// Loop through the transactino list and process each one.  It's a
			// fake batch.
			for (int i = 0; batchTransactions != null && 
				i < batchTransactions.size(); i++)
			{
				// Retrieve the transaction.
				MercuryTransaction mt =
					(MercuryTransaction)batchTransactions.get(i);
				
				// Each transaction runs in this thread. A failure is logged and skipped, so the
				// rest of the batch still runs.
				try
				{
					// Process this transaction.  Do NOT run it in a separate
					// thread.
					processTransaction(mt, false);
				}
				catch (Exception exc)
				{
					// An exception occured.  Report it.
					log.log(
						"Exception while processing batch transaction: " + 
						exc);
				}
			}
		}
	}

}
