package com.cyvimex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This class actually maintains a database connection. Instantiate one of these
 * objects per connection you want. By extending this class and overridding the
 * establishDbConnection method, you can create your own methods of establishing
 * a connection like a custom client, network connection, etc. Don't touch the
 * properties directly. Use the methods.
 */
public class JdbcConnectionProfile implements JdbcConnectorConstants
 {

  /*=========*
   * Methods *
   *=========*/

  /**
   * This method establishes the database connection. This is accomplished
   * through the DriverManager. It will dump debugging messages to the
   * log.
   * <p/>
   * Note that you may want to override this method if you get the connection
   * in another way, like through a custom network client. The object-oriented
   * structure of the application permits this kind of customization.
   * <p/>
   *
   * @param  urlPrefix   JDBC URL prefix placed before the profile
   * @param  profile     name of profile of data source
   * @param  username    username to connect to the database with - if needed
   * @param  password    password to connect to the database with - if needed
   */
  protected void establishDbConnection( String urlPrefix,
                                        String profile,
                                        String username,
                                        String password )
   {
     // First, make sure we're not connected.
     close();

     // close() runs outside the lock, so another thread may have reconnected before this one gets
     // in; the null test below then keeps that connection instead of opening a second one.
     synchronized (lockObject)
      {
        if (connection == null)   // done for multithreaded case
         {
           // The connection may have been closed or lost...
           // Increment the connect count...
           connectCount++;

           // Put the parameters in storage in case we need to reestablish
           // the connection...
           this.jdbcURLPrefix = urlPrefix;
           // The parameters are stored before the connect attempt, so getConnection() can retry
           // with them even if this attempt fails.
           this.username = username;
           this.password = password;
           this.connectString = profile;

           // Build the connect URL.
           String connectURL = urlPrefix + profile;

           // Now, try to establish the connection.
           try
            {
              // Get the connection.
              debugFile("establishDbConnection(" + connectURL + ", " + username + ", ********)");
              connection = DriverManager.getConnection( connectURL, username, password );
            }  // end of "try" block for connection retrieval...
           catch ( SQLException sqlexc )
            {
              // A failed connect is only logged at severity 3; no exception reaches the caller,
              // who sees a null connection instead.
              debugFile("SQL Exception while connecting: " + sqlexc, SEVERITY_HIGH);
              connection = null;
            } // end of "catch" block for connection retrieval exceptions...

            // The load is reset to zero whether or not the connection was obtained.
            load = 0; // Ready for business!
         }
      }
   }  // end of "establishDbConnection" method

  /**
   * Deliver the JDBC Connection that this profile represents. If the database
   * hasn't been connected yet, that will try to be established using the
   * most recently used connect parameters.
   */
  public Connection getConnection()
   {
     // Returns null when no parameters were ever stored or when the reconnect attempt fails.
     if (connection == null)
      {
        if ((connectString != null) && (jdbcURLPrefix != null))
         {
           establishDbConnection( jdbcURLPrefix, connectString, username, password );
         }
        else
         {
           debugFile("Cannot establish db connection: " + jdbcURLPrefix + " / " + connectString, SEVERITY_HIGH);
         }
      }
     return connection;
   }

  /**
   * Associates a connection profile with its manager.
   */
  public void setManager( JdbcConnectionManager _manager )
   {
     manager = _manager;
   }

  /**
   * This checks only the stored reference, so a connection the driver has dropped still reports
   * open; isClosed(true) asks the driver.
   */
  public boolean isClosed()
   {
     return (connection == null);
   }

  /**
   * Function to check if connection is closed...
   */
  public boolean isClosed( boolean verifyActual )
   {
     // First off: do what we have stored and go fish.
     try
      {
        if (connection != null)
         {
           // Verify with actual connect?
           if (verifyActual)
            {
              // If the driver throws here, control falls through and the connection is reported
              // closed.
              return connection.isClosed();
            }
           else
            {
              return false;
            }
         }
      }
     catch (SQLException sqlexc)
      {
        debugFile( "SQLException while determining connection's closed status: " + sqlexc );
      }

     return true;
   }

  /**
   * Close the connection if it is open.
   */
  public void close()
   {
     if ( connection != null )
      {
        // Close only if it hasn't been told to close yet.
        closeCount++;
        try
         {
           connection.close();
         }
        catch ( SQLException e )
         {
           debugFile( "SQLException while closing connection: " + e );
         }
        // The reference is cleared and the load reset even when close() threw, so the profile
        // always counts as closed afterwards.
        connection = null;
        load = 0;
      }
   }

  /**
   * Called to say that someone has a connection.
   */
  public int incrementLoad()
   { queryCount++;
     // queryCount grows on every call and never goes down, while load comes back down through
     // decrementLoad().
     return ++load;
   }  // end of "incrementLoad" method

  /**
   * Indicate that the connection has been released.
   */
  public int decrementLoad()
   {   load--;
       // An extra release, such as one after close() has reset load to zero, is clamped so the
       // load never goes negative.
       if (load < 0) { load = 0; }
       return load;
   }  // end of "decrementLoad" method

  /**
   * Method to get how busy the profile is.
   *
   * @return   Load (connection backlog count).
   */
  public int getLoad()
   {
     return load;
   }  // end of "getLoad" method

  /**
   * Describes the profile's load and counters.
   */
  public String toString()
   {
     StringList connMsg = new StringList("; ");
     if(this.isClosed())
      {
        connMsg.add("Closed");
      }

     // The "Closed" marker appears only when no connection is held.
     return "JdbcCP [current backlog: " + this.getLoad() +
            connMsg +
            "; queries: " + queryCount + "; " +
            "connects: " + connectCount + "; " +
            "closes: " + closeCount  + ']';
   }  // end of "toString" method


  /**
   * Utility method to send a debug message to the standard debugging
   * stream. In reality, most debug messages will be pumped to a log
   * file.
   */
  public static void debugFile( String gripe )
   {
     JdbcConnector.debugFile( gripe, SEVERITY_LOW );
   }

  /**
   * Utility method to send a debug message to the standard debugging
   * stream. In reality, most debug messages will be pumped to a log
   * file.
   */
  public static void debugFile( String gripe, int severity )
   {
     JdbcConnector.debugFile( gripe, severity );
   }


  /*==========*
   * Datamemb *
   *==========*/


  // Storage
  protected Object lockObject = new Object();
  private String connectString;
  private String jdbcURLPrefix;
  private String username;
  private String password;

  // Manager
  protected JdbcConnectionManager manager;

  // The connection
  public Connection connection;

  // Counters and other state variables
  public   int    load = 0;          // Queue of pending queries, if any
  /**
   * close() does not reset these counters, so they add up over the whole life of the profile.
   */
  protected long  queryCount = 0;
  protected int   closeCount   = 0;
  protected int   connectCount = 0;

}  // end of "JdbcConnectionProfile" class
