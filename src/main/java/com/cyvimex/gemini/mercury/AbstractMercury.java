package com.cyvimex.gemini.mercury;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.gemini.GeminiApplication;

import java.util.List;

/**
 * Base for Mercury plug-ins, providing basic functionality such as the 
 * transaction queue.
 */
public abstract class AbstractMercury
implements Mercury {

//***************************************************************************
// Constants
//


  /**
   * Default component code for logging and debugging.
   */
  public static final String COMPONENT_CODE = "hgsv";

  /**
   * Default number of servicer threads.
   */
  public static final int DEFAULT_SERVICER_THREADS = 1;

//***************************************************************************
// Properties
//

  /**
   * The GeminiApplication.
   */
  protected GeminiApplication application;
  
  /**
   * The ComponentLog for Mercury
   */
  protected ComponentLog log;
  
  /**
   * The number of threads to execute for processing transactions.
   */
  protected int threadCount = DEFAULT_SERVICER_THREADS;
    
  /**
   * The threads in the servicer pool.
   */
  protected MercuryServicerThread[] threads;
  
  /**
   * Indicates initial confguration.
   */
  protected boolean initialConf = false;
  
//***************************************************************************
// Interface Method
//
  
  /**
   * Configures this Mercury implementation.
   */
  public void configure(GeminiApplication application, EnhancedProperties props) {
    // Stored before anything else because the log handle is taken from it.
    this.application = application; 
    
    // Grab a logging handle from the GeminiApplication.
    this.log = application.getLog(COMPONENT_CODE);
    
    // Determine the number of threads to be used in the servicer pool.
    threadCount = props.getIntegerProperty("Mercury.TransactionThreads", threadCount);
    
    // On the first call threads is still null; the not-yet-configured check short-circuits before
    // threads.length is read. Later calls rebuild only when the count changed.
    if ( (! initialConf) || (threads.length != threadCount) ) {
      
      initialConf = true;
      
      // Existing threads are kept and only the difference is started or
      // stopped, rather than restarting the whole pool.
      MercuryServicerThread newThreads[] = new MercuryServicerThread[threadCount];
        
      for (int i = 0; i < newThreads.length; i += 1) {
        // Threads at indexes the old pool already had are kept running; only new indexes get a
        // fresh, started thread.
        if (threads != null && i < threads.length && threads[i] != null) {
          newThreads[i] = threads[i];
        }
        else {
          newThreads[i] = new MercuryServicerThread(i, this);
          newThreads[i].start();
        }
      }
      
      // The thread count has been shrunk.  Terminate the torn out threads.
      if (threads != null) {
        // Shrinking from 4 to 2 threads asks threads[2] and threads[3] to stop; growing leaves
        // this loop empty.
        for (int i = newThreads.length; i < threads.length; i += 1) {
          threads[i].setKeepRunning(false);
        }
      }
      
      threads = newThreads;
      
      // Log the threads being created.
      log.log(threadCount + " threads created for transaction processing.");
    }
  }
  
  
  /**
   * Posts a transaction to the queue for processing.  If this is a synchronous
   * transaction, this method will not return until the transaction is
   * completed.
   */
  public boolean processTransaction(MercuryTransaction mt, boolean processSynchronously) 
  throws MercuryException {
    
    // Support is checked in order: transaction type, then the requested sync or async mode. The
    // first unsupported feature throws with its description.
    if (! getSupports().isSupported(mt.getTransactionType())) {
      throw new MercuryNotSupportedException(
        getSupports().getDescription(mt.getTransactionType()));
    }
    
    if (processSynchronously && ! getSupports().isSupported(SUPPORT_SYNCHRONOUS_PROCESSING)) {
      throw new MercuryNotSupportedException(
        getSupports().getDescription(SUPPORT_SYNCHRONOUS_PROCESSING));
    }
    
    if (! processSynchronously && ! getSupports().isSupported(SUPPORT_ASYNCHRONOUS_PROCESSING)) {
      throw new MercuryNotSupportedException(
        getSupports().getDescription(SUPPORT_ASYNCHRONOUS_PROCESSING));
    }
    
    try {
      
      // Find the thread with the smallest backlog of transactions to be
      // processed.  The transaction will be queued for processing there.
      int lowest = 0;
      // Strict less-than means ties go to the lowest index, e.g. backlogs 3, 1, 1 pick thread 1.
      int lowestBacklog = threads[lowest].getBacklog();
      for (int i = 1; i < threads.length; i += 1) {
        if (threads[i].getBacklog() < lowestBacklog) {
          lowest = i;
          lowestBacklog = threads[lowest].getBacklog();
        }
      }
      
      // Queue the transaction for processing.
      if (! threads[lowest].queueTransaction(mt)) {
        // A queueing failure is logged, and false is returned without waiting.
        log.debug("Could not queue transaction.");
        return false;
      }
    }
    catch(Exception exc) {
      log.debug("Exception while queuing transaction: " + exc);
      return false;
    }

    if (processSynchronously) {
      // The wait ends when the status leaves IN_PROCESS, an exception or error code is recorded,
      // or the limit passes; -1 means no limit.
      mt.waitForTransaction(getWaitLimit());
      
      // Throw an appropriate exception if necessary.
      if (mt.getException() != null) {
        // A failure recorded by the servicer thread is rethrown here on the caller's thread.
        throw mt.getException();
      }
    }
    return true;
  } 


  /**
   * Processes a transaction immediately.  This method will block until the
   * transaction is processed.
   */
  public abstract boolean processTransactionImmediately(MercuryTransaction mt) 
  throws MercuryException; 


  /**
   * Sets the amount of time (in milliseconds) that this interface will wait
   * for the transaction to be processed before throwing a time out exception.
   * The default wait limit should be set by the implementation.
   */
  public abstract void setWaitLimit(long waitLimitMillis);


  /**
   * Returns the limit (in milliseconds) to wait for synchronous transactions 
   * to be processed.
   */
  public abstract long getWaitLimit();


  /**
   * Returns a new transaction object.  The actual class is described by the 
   * particular implementation.
   */
  public abstract MercuryTransaction getNewTransaction();


  /**
   * Returns the features supported by the particular implementation of the
   * Mercury server. The particular support methods can be found in the
   * constants section for this interface.
   */
  public abstract MercurySupports getSupports();


  /**
   * Attempts to terminate the specified transaction.
   */
  public abstract boolean terminateTransaction(MercuryTransaction mt, 
    boolean processSynchronously) throws MercuryException;


  /**
   * Posts a transaction to the queue for batch processing.  If the transaction
   * is processed successfully, the method will terminate normally.  Transaction
   * listeners will be invoked after the batch has been committed.  If the batch
   * is not successfully posted, an exception will be thrown.
   */
  public abstract boolean postBatchTransaction(MercuryTransaction mt) throws MercuryException;
  
  
  /**
   * Processes the current batch of transactions.  This method should clear the
   * current batch of transactions.
   */
  public abstract void processBatchTransactions() throws MercuryException;
  
  
  /**
   * Processes the batch of transactions that is provided.  This method should
   * not clear the current batch of transactions.
   */
  public abstract void processBatchTransactions(List batchQueue) throws MercuryException;
}
