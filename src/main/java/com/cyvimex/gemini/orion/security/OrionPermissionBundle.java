package com.cyvimex.gemini.orion.security;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.log.ComponentLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A bundle of category security permissions.
 */
public class OrionPermissionBundle
{

  //
  // Member variables.
  //

private OrionUser user;
/**
 * Concurrent at first. initialize replaces it with a Hashtable, which is also synchronized per
 * call.
 */
private Map<Integer, Integer> permissions = new ConcurrentHashMap<>();
private boolean changed = false;
private ComponentLog log;

  //
  // Constructor(s)
  //
  
  /**
   * Constructor.
   * 
   * @param orion is the Orion Application.
   * @param user is the OrionUser that this container corresponds to.
   */
  public OrionPermissionBundle(OrionApplication orion, OrionUser user)
  {
    this.log = orion.getLog("orpb");
    this.user = user;
  }

  //
  // Public methods
  //

  /**
   * Obtain the security level of a particular category.  If the category 
   * security level is not specifically defined, -1 should be returned.
   * 
   * @param categoryID is the category in question
   * @return the security level of the category
   */  
  public int getPermissionLevel(int categoryID)
  {
    // A missing entry gives -1. A loaded entry can also hold -1, the fallback used when
    // PermissionLevel is read, so -1 alone does not show the entry is absent.
    Integer level = this.permissions.get(categoryID);
    if (level == null)
    {
      return -1;
    }
    return level;
  }
  
  /**
   * Sets the security level for a particular category.
   * 
   * @param categoryID is the category to set permissions for.
   * @param permissionLevel is the level of permission.
   */
  public void setPermissionLevel(int categoryID, int permissionLevel)
  {
    this.permissions.put(categoryID, permissionLevel);
    // Marks the bundle dirty so that the next updateDatabase call writes it.
    this.changed = true;
  }
  
  /**
   * Removes the entry for the specified category ID.
   * 
   * @param categoryID is the category to remove permissions for.
   */
  public void clearPermissionLevel(int categoryID)
  {
    this.permissions.remove(categoryID);
    // Marks the bundle dirty even when no entry existed for the category.
    this.changed = true;
  }
  
  /**
   * Initializes permission bundle using category details from the database.
   * 
   * @param orion is the Orion Application to query database.
   * @param database is the source database.
   */
  public void initialize(OrionApplication orion, DatabaseConnector database)
  {
    String query = this.getSelectQuery(this.user.getUserID());
    try
    {
      //make database connection
      database.setQuery(query);
      database.runQuery();  
      
      //load data
      Map<Integer, Integer> permissionMap = new Hashtable<>();
      while (database.more())
      {
        //add the category's permission level to the map
        int categoryID = database.getInt("CategoryID", -1);
        // Rows whose CategoryID reads as -1 are skipped.
        if (categoryID > -1)
        {
          permissionMap.put(categoryID, database.getInt("PermissionLevel", -1));
        }        
        database.next();
      }  
      
      // The map is swapped in only after every row has been read. An exception midway leaves the
      // previous permissions and changed flag untouched.
      this.permissions = permissionMap;
      this.changed = false;
    }
    catch (Exception e)
    {
      this.log.debug("Failed to load permissions for user "+this.user.getUserID()+". ", e);
    }
    finally
    {
      //clean up database
      database.close();
    }
  }

  /**
   * Write the security settings for this user to the database.
   * @param database
   * @return true if data saved.
   */
  public boolean updateDatabase(DatabaseConnector database)
  {
    //quit if nothing to change for this user
    if (!this.changed)
    {
      // Having nothing to write counts as success.
      return true;
    }
    
    //delete previous entries for this user
    String query = this.getDeleteQuery(this.user.getUserID());
    // The user's rows are rewritten wholesale: delete them all, then insert one row per map entry.
    // A category cleared from the map therefore disappears from the table.
    try
    {
      database.setQuery(query);
      database.runUpdateQuery();
      
      //now add all the new entries
      Iterator<Map.Entry<Integer, Integer>> it = this.permissions.entrySet().iterator();
      while(it.hasNext())
      {
        Map.Entry<Integer, Integer> entry = it.next();
        int categoryID = entry.getKey().intValue();
        int permissionLevel = entry.getValue().intValue();
        
        //make insert query and execute
        query = this.getInsertQuery(categoryID, permissionLevel);
        database.setQuery(query);
        int count = database.runUpdateQuery();
        // A failed insert is only logged, and the loop goes on with the remaining entries.
        if (count < 1)
        {
          this.log.debug("Failed to save permission ("+categoryID+", "+permissionLevel+") for user "+this.user.getUserID());
        }        
      }
    }
    finally
    {
      //clean up database
      database.close();
    }

    return true;
  }
  
  //subclasses are encouraged to override these methods to use their own table names
  
  protected String getSelectQuery(int userID)
  {
    return "SELECT * FROM "+this.getTableName()+" WHERE UserID = "+userID+";";
  }

  /**
   * The user id comes from this bundle's own user, unlike the select and delete queries, which
   * take it as a parameter.
   */
  protected String getInsertQuery(int categoryID, int permissionLevel)
  {
    return "INSERT INTO "+this.getTableName()+"(UserID, CategoryID, PermissionLevel) "+
           "VALUES("+this.user.getUserID()+", "+categoryID+", "+permissionLevel+");";
  }
  
  protected String getDeleteQuery(int userID)
  {
    return "DELETE FROM "+this.getTableName()+" WHERE UserID = "+userID+";";
  }
  
  /**
   * All three queries take their table from here, so overriding this method alone moves them to
   * another table.
   */
  public String getTableName()
  {
    return "ForumPermissions";
  }

  
}	// End OrionPermissionBundle class.
