/*
 * Holds one payment transaction's billing and card data plus its processing state, and signals
 * completion to registered parties. setStatus drives completion. Any status other than idle or
 * in-process stamps the processed date, calls the listeners on the caller's thread in the order
 * they were registered, and starts a new thread for the run-at-end task. waitForTransaction polls
 * this state from another thread. exceptionEncountered records a failure by setting the exception
 * and error code before the failed status.
 */
package com.cyvimex.gemini.mercury;

import com.cyvimex.SimpleDate;

import java.util.ArrayList;

/**
 * Default implementation of a MercuryTransaction.
 */
public class BasicMercuryTransaction
implements MercuryTransaction {

//******************************************************************************
// Properties
//
  
  protected int             transactionType    = MercuryConstants.TRANSACTION_NONE;
  
  /**
   * Starts idle; waitForTransaction blocks only while this is TRANSACTION_IN_PROCESS, so a
   * transaction never moved to that state returns at once.
   */
  protected int             status             = MercuryConstants.TRANSACTION_IDLE;
  
  protected int             errorCode          = MercuryConstants.ERROR_NONE;
  
  protected MercuryException exception         = null;
  
  protected String           authCode;
  
  /**
   * Set at construction and replaced on each terminal setStatus, so before completion it holds the
   * creation time.
   */
  protected SimpleDate       processedDate     = new SimpleDate();

  /**
   * Created on the first addTransactionListener call.
   */
  protected ArrayList        listeners         = null;

  protected MercuryRunnable  runAtEnd          = null;

  
  // Credit card transaction properties.
  
  protected String          firstName         = null;
  
  protected String          lastName          = null;
  
  protected String          email             = null;
  
  protected String          phone             = null;
  
  protected String          addr1             = null;
  
  protected String          addr2             = null;
  
  protected String          city              = null;
  
  protected String          state             = null;
  
  protected String          zip               = null;
  
  protected String          country           = null;
  
  protected String          ccNumber          = null;
  
  protected String          ccExpMonth        = null;
  
  protected String          ccExpYear         = null;
  
  protected String          amount            = null;
  
  /**
   * Stays US dollars unless setCurrency is called.
   */
  protected String          currency          = MercuryConstants.USD;

  
//******************************************************************************
// Implementation 
//
  
  public void setStatus(int status) {
    this.status = status;
    // The side effects repeat on every terminal call: calling setStatus(TRANSACTION_FAILED) twice
    // notifies the listeners twice and starts two run-at-end threads.
    if (status != MercuryConstants.TRANSACTION_IDLE && status != MercuryConstants.TRANSACTION_IN_PROCESS) {
      processedDate = new SimpleDate();
      notifyListeners();
      invokeRunAtEnd();
    }
  }
  
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }
  
  public void setAuthorizationCode(String authCode) {
    this.authCode = authCode;
  }
  
  public void setTransactionType(int type) {
    transactionType = type;
  }
  
  public void setFirstName(String fName) {
    firstName = fName;
  }
  
  public void setLastName(String lName) {
    lastName = lName;
  }
  
  public void setEmail(String email) {
    this.email = email;
  }
  
  public void setPhone(String phone) {
    this.phone = phone;
  }
  
  public void setBillAddr1(String addr1) {
    this.addr1 = addr1;
  }
  
  public void setBillAddr2(String addr2) {
    this.addr2 = addr2;
  }

  public void setBillCity(String city) {
    this.city = city;
  }

  public void setBillState(String state) {
    this.state = state;
  }
  
  public void setBillZip(String zip) {
    this.zip = zip;
  }
  
  public void setBillCountry(String country) {
    this.country = country;
  }
  
  public void setCCNumber(String cardNum) {
    ccNumber = cardNum;
  }
  
  public void setCCExpMonth(String cardExpMonth) {
    ccExpMonth = cardExpMonth;
  }
  
  public void setCCExpYear(String cardExpYear) {
    ccExpYear = cardExpYear;
  }
  
  public void setAmount(String amount) {
    this.amount = amount;
  }
  
  public void setCurrency(String currency) {
    this.currency = currency;
  }
  
  
  public String getFirstName() {
    return firstName;
  }
  
  public String getLastName() {
    return lastName;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }

  public String getBillAddr1() {
    return addr1;
  }

  public String getBillAddr2() {
    return addr2;
  }

  public String getBillCity() {
    return city;
  }
  
  public String getBillState() {
    return state;
  }
  
  public String getBillZip() {
    return zip;
  }
  
  public String getBillCountry() {
    return country;
  }
  
  public String getCCNumber() {
    return ccNumber;
  }
  
  public String getCCExpMonth() {
    return ccExpMonth;
  }
  
  public String getCCExpYear() {
    return ccExpYear;
  }
  
  public String getAmount() {
    return amount;
  }
  
  public String getCurrency() {
    return currency;
  }

  public String getAuthorizationCode() {
    return authCode;
  }
  
  public int getTransactionType() {
    return transactionType;
  }
  
  public int getStatus() {
    return status;
  }
  
  public int getErrorCode() {
    return errorCode;
  }
  
  public MercuryException getException() {
    return exception;
  }
  
  /**
   * Returns the date that the transaction was initially processed - either
   * successfully or unsuccessfully.
   */
  public SimpleDate getTransactionProcessedDate() {
    return processedDate;
  }

  public void waitForTransaction() {
    waitForTransaction(MercuryConstants.INFINITE_WAIT_LIMIT);
  }
  
  public void waitForTransaction(long waitLimitMillis) {
    // With INFINITE_WAIT_LIMIT (-1) this is already in the past, but the check below skips the
    // deadline for that value.
    long breakTime = System.currentTimeMillis() + waitLimitMillis;
    
    // Wait for transaction to be processed if the wait limit has not yet been
    // reached.
    while (getStatus() == MercuryConstants.TRANSACTION_IN_PROCESS && 
            getException() == null &&
           getErrorCode() == MercuryConstants.ERROR_NONE) {
      
      // An interrupted sleep is caught below, and polling continues.
      try {
        
        // Break the loop if the specified limit in ms has been reached.
        if (waitLimitMillis != MercuryConstants.INFINITE_WAIT_LIMIT && System.currentTimeMillis() > breakTime) {
          break;
        }
        
        // Sleep for 100 ms. and then wakeup and loop again.
        Thread.sleep(100);
      }
      
      // Catch any possible exceptions that may occur.
      catch(Exception exc) {}
    }    
  }

  public boolean addTransactionListener(MercuryTransactionListener listener) {
    if (listeners == null) {
      listeners = new ArrayList();
    }
    // ArrayList keeps duplicates, so a listener added twice is notified twice per completion.
    return listeners.add(listener);
  }

  public boolean removeTransactionListener(MercuryTransactionListener listener) {
    if (listeners != null) {
      // Removes one occurrence; returns false when no listener was ever added.
      return listeners.remove(listener);
    }
    return false;
  }

  public void setRunAtEnd(MercuryRunnable r) {
    runAtEnd = r;
  }

  public MercuryRunnable getRunAtEnd() {
    return runAtEnd;
  }


//******************************************************************************
// Internal Methods
//
  
  public void exceptionEncountered(MercuryException exc) {
    // The exception and error code are set before the status, so listeners called by setStatus
    // already see them, and the wait loop stops on either.
    exception = exc;
    setErrorCode(MercuryConstants.ERROR_UNKNOWN);
    setStatus(MercuryConstants.TRANSACTION_FAILED);
  }
  
  protected void notifyListeners() {
    for (int i = 0; listeners != null && i < listeners.size(); i++) {
      ((MercuryTransactionListener)listeners.get(i)).transactionProcessed(this);
    }
  }
  
  protected void invokeRunAtEnd() {
    if (runAtEnd != null) {
      // The task receives this transaction before its thread starts, and then runs concurrently
      // with whoever called setStatus.
      runAtEnd.setMercuryTransaction(this);
      Thread t = new Thread(runAtEnd);
      t.start();
    }
  }
}
