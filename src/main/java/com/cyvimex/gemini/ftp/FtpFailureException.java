package com.cyvimex.gemini.ftp;

/**
 * Exception that indicates that a problem occurred during an FTP transaction.
 */
public class FtpFailureException extends Exception {

  private static final long serialVersionUID = 450323305896L;

  /* ------------------------------- Members ------------------------------ */

  private Exception wrapException;

  /* ------------------------------- Methods ------------------------------ */

  /**
   * Constructs a FTP failure exception with the given message.
   */
  public FtpFailureException(String message) {
    // Leaves the wrapped exception null; callers check for null before using it.
    this(message, null);
  }

  /**
   * Constructs a FTP failure exception with the given message.
   */
  public FtpFailureException(String message, Exception exception) {
    super(message);

    wrapException = exception;
  }

  public Exception getWrappedException() {
    return wrapException;
  }


}  // End FtpFailureException class
