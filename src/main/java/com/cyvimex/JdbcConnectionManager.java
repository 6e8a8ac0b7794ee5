package com.cyvimex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages a set of JdbcConnectionProfile objects, balancing the load
 * between them.
 */
public class JdbcConnectionManager
extends ArrayList
implements JdbcConnectorConstants
{
  protected String jdbcURLPrefix;
  protected String connectString;
  protected String username;
  protected String password;
  
  protected String hashString;
  
  /**
   * Computed once and cached. The fields it uses are only set in the constructor.
   */
  public String getHashString() {
    if (hashString == null) {
      hashString = generateHashString(connectString, username, password);
    }
    return hashString;
  }
  
  public synchronized JdbcConnectionProfile addExistingProfile(JdbcConnectionProfile profile) {
    add(profile);
    profile.setManager(this);
    return profile;
  }
  
  /**
   * Adds a new profile to the ArrayList.  Returns the profile added, so 
   * that the caller can subsequently use it if desired.
   */
  public JdbcConnectionProfile addNewProfile() {
    // A profile whose connection failed is not added, and null is returned.
    JdbcConnectionProfile profile = createConnectedProfile();
    if (profile.getConnection() != null) {
	    // Only the add is locked, so a slow connect doesn't block other callers.
	    synchronized(this) { add(profile); }
	    return profile;
	  }
    else { return null; }
  } 
  
  /**
   * Picks the smallest getLoad(). The strict < keeps the earliest profile on ties. A closed pick
   * is reconnected. If that fails, the last open profile seen is used instead. Returns null when
   * the list is empty or nothing is usable.
   *
   * Synchronized on the ArrayList object.
   */
  public synchronized JdbcConnectionProfile getLowestLoad() {
    JdbcConnectionProfile  profile = null;

    JdbcConnectionProfile  lowestLoadProfile      = null;
    JdbcConnectionProfile  anyOpenConnProfile     = null;

    Iterator iter = iterator();
    while (iter.hasNext()) {
      profile = (JdbcConnectionProfile) iter.next();
      if ( (lowestLoadProfile == null) || (profile.getLoad() < lowestLoadProfile.getLoad()) ) {
   			lowestLoadProfile = profile;
   		}
      // This ends up holding the last open profile in list order.
      if (!profile.isClosed()) { anyOpenConnProfile = profile; }
    }
    if (lowestLoadProfile != null && lowestLoadProfile.isClosed()) {
      lowestLoadProfile.establishDbConnection(jdbcURLPrefix, connectString, username, password);
      // If this profile could not be restored, we'll have to check to see
      // if there's another connection profile that is open.
      if (lowestLoadProfile.getConnection() == null) {
        // Use the fallback if it isn't null.
        if (anyOpenConnProfile != null) {
          lowestLoadProfile = anyOpenConnProfile;
        }
        // Otherwise, we'll have to return null.
        else {
          lowestLoadProfile = null;
        }
      }
    }
    
		// Return value...
		return lowestLoadProfile;
  }
  
  public JdbcConnectionProfile getProfile(int whichProfile) {
    JdbcConnectionProfile profile = null;
    if (whichProfile >= 0 && whichProfile < size()) {
      profile = (JdbcConnectionProfile) get(whichProfile);
    }
    return profile;
  }
  
  /**
   * Removes the first profile.  Always closes the connection.
   *
   * Synchronized on the ArrayList object.
   */
  public synchronized void dropProfile() { dropProfile(0, true); }
  
  /**
   * Removes the first profile.  If parameter is true, this will close
   * the object. 
   *
   * Synchronized on the ArrayList object.
   */
  public synchronized void dropProfile(boolean close) {
    dropProfile(0, close);
  } 
  
  /**
   * Removes the profile at the specified position.  If the parameter
   * is true, this will close the object first.
   *
   * Synchronized on the ArrayList object.
   */
  public synchronized void dropProfile(int whichProfile, boolean close) {
    if (whichProfile >= 0 && whichProfile < size()) {
      if (close) {
        JdbcConnectionProfile profile = (JdbcConnectionProfile) get(whichProfile);
        // The profile is closed before it leaves the list.
        profile.close();      
      }
      remove(whichProfile);
    }
  }
  
  /**
   * Removes every profile, closing each one if the parameter is true. 
   */
  public synchronized void dropAllProfiles(boolean close) {
    // Always drops index 0 until the list is empty.
    while (size() > 0) {
      dropProfile(0, close);
    }
  }

  /**
   * Create a new profile and connect it.
   */
  protected JdbcConnectionProfile createConnectedProfile() {
    JdbcConnectionProfile profile = new JdbcConnectionProfile();
    profile.establishDbConnection(jdbcURLPrefix, connectString, username, password);
    profile.setManager(this);
    return profile;
  }
  
  /**
   * The order is username, password, connectString, separated by "/". For example, "u", "p", "db"
   * give "u/p/db".
   */
  public static String generateHashString(String connectString, String username, String password) {
    return (new StringBuffer())
      .append(username)
      .append("/")
      .append(password)
      .append("/")
      .append(connectString).toString(); 
  } 
  
	public JdbcConnectionManager(String jdbcURLPrefix, String connectString, String username, String password) {
    this.jdbcURLPrefix = jdbcURLPrefix;
    this.connectString = connectString;
    this.username = username;
    this.password = password;
  }

} // End JdbcConnectionManager
