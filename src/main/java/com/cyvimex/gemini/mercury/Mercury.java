package com.cyvimex.gemini.mercury;

import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.gemini.GeminiApplication;

import java.util.List;

/**
 * Mercury is an interface for credit card transactions for Gemini 
 * applications.
 */
public interface Mercury
extends MercuryConstants {

//*****************************************************************************
// Interface Methods
//
  
  /**
   * Configures this Mercury implementation.
   */
  public void configure(GeminiApplication application, EnhancedProperties props);
  
  
  /**
   * Sets the amount of time (in milliseconds) that this interface will wait
   * for the transaction to be processed before throwing a time out exception.
   * The default wait limit should be set by the implementation.
   */
  public void setWaitLimit(long waitLimitMillis);


  /**
   * Returns the limit (in milliseconds) to wait for synchronous transactions 
   * to be processed.
   */
  public long getWaitLimit();


  /**
   * Returns a new transaction object.  The actual class is described by the 
   * particular implementation.
   */
  public MercuryTransaction getNewTransaction();


  /**
   * Returns the features supported by the particular implementation of the
   * Mercury server. The particular support methods can be found in the
   * constants section for this interface.
   */
  public MercurySupports getSupports();


  /**
   * Posts a transaction to the queue for processing.  If this is a synchronous
   * transaction, this method will not return until the transaction is
   * completed.
   */
  public boolean processTransaction(MercuryTransaction mt, boolean processSynchronously) 
  throws MercuryException; 


  /**
   * Attempts to terminate the specified transaction.
   */
  public boolean terminateTransaction(MercuryTransaction mt, 
    boolean processSynchronously) throws MercuryException;


  /**
   * Posts a transaction to the queue for batch processing.  If the transaction
   * is processed successfully, the method will terminate normally.  Transaction
   * listeners will be invoked after the batch has been committed.  If the batch
   * is not successfully posted, an exception will be thrown.
   */
  public boolean postBatchTransaction(MercuryTransaction mt) throws MercuryException;
  
  
  /**
   * Processes the current batch of transactions with the DEFAULT implementation 
   * of the queue.  This methods should clear the batch of transactions before 
   * returning.
   */
  public void processBatchTransactions() throws MercuryException;
  
  
  /**
   * Processes the batch of transactions that is provided.  This method should
   * not clear the current batch of transactions.
   */
  public void processBatchTransactions(List batchQueue) throws MercuryException;
}
