package com.cyvimex.gemini.mercury;

/**
 * MercuryException is thrown if any errors occur during a MercuryTransaction.
 * Applications may wish to catch particular subclasses of MercuryException,
 * such as MercuryNotSupportedException.  Other exceptions should be
 * considered severe errors and may always be caught and used in the default
 * way by catching MercuryException.
 */
public class MercuryException extends Exception {

//******************************************************************************
// Properties
//  

  protected String    message         = null;

	/**
	 * Actual exception or error thrown back from the vendor API.
	 */
  protected Exception vendorException = null;

	public Exception getVendorException() {
		return vendorException;
	}

	public String toString() {
		// Throwable's form is the class name plus the message when there is one; vendor details
		// are appended after it.
		String toReturn = super.toString();
    if (vendorException != null) {
      toReturn += ("[ Vendor Exception: " + vendorException.toString() + "]");
    }
    return toReturn;
	}

  /**
   * Both the message and the vendor exception stay null.
   */
  public MercuryException() {
    super();
  }

  public MercuryException(String message) {
    // A message-only exception carries no vendor exception.
    this(null, message);
  }

	/**
	 * Create a new MercuryException wrapping an exception thrown by a 
	 * an implementation or vendor API that implements Mercury.
	 */
  public MercuryException(Exception vendorException) {
    this(vendorException, null);
  }

	/**
	 * Create a new MercuryException wrapping an exception thrown by a 
	 * an implementation or vendor API that implements Mercury.
	 */
  public MercuryException(Exception vendorException, String message) {
    // The message goes to Exception so getMessage returns it; the field keeps a second copy.
    super(message);
    this.vendorException = vendorException;
    this.message = message;
  }
}
