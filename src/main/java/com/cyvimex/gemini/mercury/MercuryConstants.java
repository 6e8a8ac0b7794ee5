package com.cyvimex.gemini.mercury;

/**
 * MercuryConstants defines a number of useful constants for transaction
 * processing in Gemini. These constants are used in tandem with Merchant
 * Services APIs and providers.
 */
public interface MercuryConstants {

//*****************************************************************************
// Constants - Mercury Properties Prefix
//

	/**
	 * The prefix for properties used by mercury.
	 */
	public static final String MERCURY_PREFIX = "Mercury.";


//*****************************************************************************
// Constants - Time Out
//
	
  /**
   * The wait limit value (in milliseconds) to be used to arbitrary 
   * (infinite) wait on the transaction to be processed.
   */
  public final long INFINITE_WAIT_LIMIT = -1L;


  /**
   * The default value (in milliseconds) to wait after executing the 
   * transaction.
   */
  public final long DEFAULT_WAIT_LIMIT_MILLIS = -1L;


//*****************************************************************************
// Constants - Transaction Type
//
	
  /**
   * Indicates no actual transaction type is being processed.
   */
  public final int  TRANSACTION_NONE                           = 0;


  /**
   * Indicates a credit card charge transaction is being processed.
   */
  public final int  TRANSACTION_CHARGE                         = 1;
	
  
  /**
   * Indicates a credit card refund is being processed.  Note that a refund
   * cannot be associated with a previous transaction as of this 
   * implementation - a full new transaction is generated for a refund.
   */
  public final int  TRANSACTION_REFUND                         = 2;
	

  /**
   * Indicates that funds are to be locked.
   */
  public final int  TRANSACTION_LOCK_FUNDS                     = 3;

	
  /**
   * Indicates that existing, locked funds are to be verified.
   */
  public final int  TRANSACTION_VERIFY_FUNDS                   = 4;


//*****************************************************************************
// Constants - Support for Vendor Methods
//
	
  /**
   * Indicates that the Mercury interface provider supports termination of 
   * transactions.
   */
  public final int SUPPORT_TRANSACTION_TERMINATION             = 5;

  
  /**
   * Indicates that the Mercury interface provider supports batch running of 
   * transactions.
   */
  public final int  SUPPORT_BATCH_PROCESSING                   = 6;


  /**
   * Indicates that the Mercury interface provider supports synchronous 
   * processing of transactions.
   */
  public final int  SUPPORT_SYNCHRONOUS_PROCESSING             = 7;


  /**
   * Indicates that the Mercury interface provider supports asynchronous 
   * processing of transactions.
   */
  public final int  SUPPORT_ASYNCHRONOUS_PROCESSING            = 8;

	
//*****************************************************************************
// Constants - Transaction Status
//
	
  /**
   * Idle has not yet been run.
   */
  public final int  TRANSACTION_IDLE                           = 0;


  /**
   * Transaction has been initiated or queued up and has not yet been run.
   */
  public final int  TRANSACTION_IN_PROCESS                     = 1;

	
  /**
   * The transaction has been run, but was unsuccessful.
   */
  public final int  TRANSACTION_FAILED                         = 2;


  /**
   * The transaction has been successfully run.
   */
  public final int  TRANSACTION_SUCCESSFUL                     = 3;

  
  /**
   * The transaction was successfully terminated.
   */
  public final int  TRANSACTION_TERMINATED                     = 4;
	
	
//*****************************************************************************
// Constants - Transaction Errors 
//
	
	/**
	 * No transaction errors encountered.
	 */
  public final int  ERROR_NONE                                 = 0;
	
	
	/**
	 * Unknown error encountered.
	 */
  public final int  ERROR_UNKNOWN                              = 1;
	
	
	/**
	 * Invalid credit card number.
	 */
  public final int  ERROR_INVALID_CC_NUMBER                    = 2;
	

	/**
	 * Invalid month for credit card expiration date.
	 */
  public final int  ERROR_INVALID_CC_EXP_MONTH                 = 3;
	
	 
	/**
	 * Invalid year for credit card expiration date.
	 */
  public final int  ERROR_INVALID_CC_EXP_YEAR                  = 4;
	
	 
	/**
	 * Invalid transaction amount.
	 */
  public final int  ERROR_INVALID_AMOUNT                       = 5;
	
	 
	/**
	 * Invalid billing first name of the card holder.
	 */
  public final int  ERROR_INVALID_FIRST_NAME                   = 6;
	

	/**
	 * Invalid billing last name of the card holder.
	 */
  public final int  ERROR_INVALID_LAST_NAME                    = 7;
	

	/**
	 * Invalid billing address.
	 */
  public final int  ERROR_INVALID_BILLING_ADDRESS              = 8;
	

	/**
	 * The credit card was declined by the authorization processor (e.g.,
	 * VeriSign).
	 */
  public final int  ERROR_CC_DECLINED                          = 9;


//*****************************************************************************
// Constants - Currency
//
	
	/**
	 * US Dollars.
	 */
	public final String		USD = "USD";


	/**
	 * UK Pounds.
	 */
	public final String		GBP = "GBP";


	/**
	 * German Marks.
	 */
	public final String		DEM = "DEM";


	/**
	 * Japanese Yen.
	 */
	public final String		YEN = "YEN";
}
