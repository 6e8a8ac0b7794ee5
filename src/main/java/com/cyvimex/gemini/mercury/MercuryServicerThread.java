package com.cyvimex.gemini.mercury;

import com.cyvimex.thread.EndableThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This threaded class is used for handling Mercury transactions in a
 * separate thread.  A Mercury object passes off transactions to this class,
 * which queues them and processes them in order.
 */
class MercuryServicerThread
	extends EndableThread
{

	////////////////////////////////////////////////////////////////////////////
	// Protected Attributes
	////////////////////////////////////////////////////////////////////////////

	/**
	 * The Mercury object using this serving thread.  We use this a handle 
	 * back to certain functionality of the servicing Mercury object.
	 */
	protected AbstractMercury mercury;

	/**
	 * The list of transactions to be handled, synchronized because callers
	 * queue into it while this thread reads and removes.
	 */
	protected List transactions = Collections.synchronizedList(new ArrayList());

	////////////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Run. Processes the queued transactions one at a time, in the order
	 * in which they were queued.
	 */
	public void run()
	{
		// This thread will run as long as it is set to or if there are any 
		// outstanding transactions waiting to be processed - whichever takes
		// the longest.
		while (isRunning() || transactions.size() > 0)
		{
			// If there are transactions to be processed, process them
			if (transactions.size() > 0)
			{
				// First, get a reference to the first transaction in the
				// ArrayList.
				MercuryTransaction trans =
					(MercuryTransaction)transactions.get(0);

				// The transaction stays at index 0 while it is processed, so getBacklog() counts
				// it until it is removed. A MercuryException is handed to the transaction instead
				// of escaping, so one failure does not end the thread and the rest of the queue
				// still runs.
				try
				{
					// Attempt to process the transaction.
					mercury.processTransactionImmediately(trans);
				}
				catch (MercuryException exc)
				{
					// An exception was thrown.  Hand it to the transaction.
					trans.exceptionEncountered(exc);
				}

				// Now that the transaction has been processed (or an 
				// exception was thrown), remove it from the queue.
				transactions.remove(0);

				// Reset the sleep to a minimum value - there might be more.
				setMinimumSleep();
			}
			else 
			{
				// Increment the sleep time.  If there is sleep time to spare,
				// we'll sit around snoozing for a heck of a lot longer.
				incrementSleep();
			}

			// Sleep - zzzzzzzzzzzzzzzz
			simpleSleep();
		}
	}

	/**
	 * Method queueTransaction.  Pass a Mercury mercury transaction off to 
	 * this thread for handling.  Be aware of what type of transaction
	 * you're submitting.  If it is an auth, bill, and/or settle, it is highly
	 * recommended that these NOT be queued, since the order of execution
	 * cannot be guaranteed.
	 *
	 * @param transaction the transaction to be run.
	 * @return true if the transaction queued successfully.
	 */
	public boolean queueTransaction(MercuryTransaction transaction)
	{
		// Queuing is refused, and false is returned, when no Mercury object was given, because
		// run() would have nothing to process with. Transactions already queued still run after
		// the thread is asked to stop, since run() keeps going until the queue is empty.
		if (mercury != null)
		{
			return transactions.add(transaction);
		}
		// If we ain't got none, don't queue none!
		return false;
	}

	/**
	 * Returns the number of outstanding transactions.
	 */
	public int getBacklog()
	{
		// This count includes a transaction that is currently being processed.
		return transactions.size();
	}

	/**
	 * Constructor.
	 * @param index is a number (zero based) of this thread in the parent
	 *   Mercury object.
	 * @param mercury is the object which this thread will service.
	 */
	public MercuryServicerThread(int index, AbstractMercury mercury)
	{
		// The index only makes the thread name distinct; index 0 gives "Mercury servicer thread
		// 0".
		super("Mercury servicer thread " + index);
		this.mercury = mercury;
	}
}
