package com.cyvimex;

/**
 * This is a specialty class of errors that are thrown
 * in only the most desperate, early and hopeless
 * situations (like NO JDBC DRIVER AVAILABLE)<br>
 */
public class JdbcConnectorError
       extends Error
 {

  /**
   * This is the Exception that caused/generated the error.
   */
  protected Exception rootCause = null;
  /**
   * This is null when the single-argument constructor was used.
   */
  public Exception getRootCause()
   { return rootCause; }

  /**
   * Constructor.
   */
  public JdbcConnectorError( String gripe, Exception _rootCause )
   { super(gripe);
     // The cause is kept only in this field and is not passed to Error, so getCause() returns
     // null.
     rootCause = _rootCause;
   }  // end of "JdbcConnectorError" constructor

  /**
   * Constructor without root cause
   */
  public JdbcConnectorError( String gripe )
   { super(gripe);
   }  // end of "JdbcConnectorError" constructor

}  // end of "JdbcConnectorError" class
