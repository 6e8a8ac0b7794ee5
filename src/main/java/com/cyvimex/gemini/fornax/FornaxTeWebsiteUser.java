/*
 * Represents one row of the TeWebsiteUser table as a BasicWebUser. It tells the base class which
 * setter and getter methods match which column names, that updates go through those methods, and
 * that only these custom mappings apply. UserID serves as the identity column and is read through
 * getUserID.
 */
package com.cyvimex.gemini.fornax;

import com.cyvimex.DataMapping;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.pyxis.PyxisSettings;

import java.util.Calendar;

/**
 * Fornax TeWebsiteUser.
 */
public class FornaxTeWebsiteUser 
	extends BasicWebUser
	implements FornaxConstants 
{

	protected Calendar dateUserCreated = null;

  /**
   * Pairs each column name with the setter that receives its value; UserPassword appears here but
   * has no entry in the getter mapping below.
   */
  public DataMapping getCustomSetMethodMapping() {
    DataMapping customMap = new DataMapping();
    customMap.put("UserID", "setUserID");
		customMap.put("UserUserName","setUserUsername"); 
		customMap.put("UserPassword","setUserPassword"); 
    customMap.put("UserFirstName", "setUserFirstname");
    customMap.put("UserLastName", "setUserLastname");
    customMap.put("UserEmailAddress","setUserEmail");
    return customMap;
  }
  
    public DataMapping getCustomGetMethodMapping() {
    DataMapping customMap = new DataMapping();
    customMap.put("UserID", "getUserID");
		customMap.put("UserUserName","getUserUsername"); 
    customMap.put("UserFirstName", "getUserFirstname");
    customMap.put("UserLastName", "getUserLastname");
    customMap.put("UserEmailAddress","getUserEmail");
    return customMap;
  }
  
  public boolean useMethodsForUpdate() {
		return true;
	}
	
	public boolean useOnlyCustomMappings() {
		return true;
	}
	
	/**
	 * Returns the same value the UserID getter mapping reads, matching the column named by
	 * getIdentityColumnName.
	 */
	public int getIdentity() {
		return getUserID();
	}
	
	public String getIdentityColumnName() {
		return "UserID";
	}
	
  /****************************************
   * The TeWebsiteUser table name in the database.
   ****************************************/
  public String getTableName() {
    return "TeWebsiteUser";
  }  


  /****************************************
   * Create an empty construction TeWebsiteUser.
   ****************************************/
  public FornaxTeWebsiteUser() {  this(null);  }

  /**
   * The no-argument constructor passes null here, so a user can be built without settings.
   */
  public FornaxTeWebsiteUser(PyxisSettings settings) {
    super(settings);
  }
	
 

} // End of FornaxTeWebsiteUser class
