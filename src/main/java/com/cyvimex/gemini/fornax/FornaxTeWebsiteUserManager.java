/*
 * Reads TeWebsiteUser rows through a database connector obtained from the Fornax settings, and
 * fills a FornaxTeWebsiteUser from the connector's current row with initializeByMethods. Every
 * query follows the same order: get a connector for the SQL, runQuery, read while more() holds,
 * then close. The static lookups take their settings as a parameter, so they work without a
 * manager instance.
 */
package com.cyvimex.gemini.fornax;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.GeminiApplication;

import java.util.Vector;

/**
 * Fornax Te Website User Manager provides access to TeWebsiteUser data.
 */
public class FornaxTeWebsiteUserManager
	implements FornaxConstants
{
	public static final String COMPONENT_CODE = "fMng";
	
	public GeminiApplication application;
	public ComponentLog log;
	public FornaxSettings fornaxSettings;
	
	protected Vector teWebsiteUsers;

	public String getDescription() {
		return "Fornax TeWebsiteUser Manager";
	}

	public Vector getTeWebsiteUsers() {
		fornaxSettings.getSecurity(); 
			Vector tewebsiteUsers = new Vector();

			String TEWEBSITEUSER_SELECT = "SELECT * FROM TeWebsiteUser  ORDER By UserFirstName, UserLastName Asc";

			DatabaseConnector connector = fornaxSettings.getConnector(TEWEBSITEUSER_SELECT);

			connector.runQuery();

			// Each row gets its own new user object, and next() advances until more() is false; an
			// empty table gives an empty Vector, not null.
			while (connector.more()) {
				FornaxTeWebsiteUser teWebsiteUser = new FornaxTeWebsiteUser();
				teWebsiteUser.initializeByMethods(connector);
				tewebsiteUsers.addElement(teWebsiteUser);
				connector.next();
			}
			connector.close();
			return tewebsiteUsers;
	}

	public static FornaxTeWebsiteUser getUserByUserName(String userName, FornaxSettings settings) {
		settings.getSecurity(); 
			FornaxTeWebsiteUser teWebsiteUser = null;
			// Single quotes are doubled so the user name cannot break out of the SQL literal.
			String TEWEBSITEUSER_SELECT_BY_USERNAME = new StringBuffer()
			  .append(" SELECT * FROM TeWebsiteUser ")
			  .append(" WHERE UserUserName = '")
			  .append(userName == null ? null : userName.replace("'", "''"))
			  .append("'")
			  .toString();
			// A null userName makes StringBuffer append the text "null", so the query then looks
			// for that literal name.
			DatabaseConnector connector = settings.getConnector(TEWEBSITEUSER_SELECT_BY_USERNAME);
			connector.runQuery();
			// Only the first matching row is used; with no match the method returns null.
			if(connector.more()){
				teWebsiteUser = new FornaxTeWebsiteUser();
				teWebsiteUser.initializeByMethods(connector);
			}
			connector.close();
			return teWebsiteUser;
	}

	public static boolean isValidUsername(String userName, FornaxSettings settings) {
		FornaxTeWebsiteUser teWebsiteUser = getUserByUserName(userName, settings);
		// The result is true whenever getUserByUserName finds a row, so each check runs one
		// database query.
		if(teWebsiteUser == null){
			return false;
		}
		return true;
	}	

	
	/**
	 * Public constructor.
	 */
	public FornaxTeWebsiteUserManager(GeminiApplication application) {
		this.application = application;
		// The application must be non-null, and the log is looked up by COMPONENT_CODE.
		this.log = application.getLog(COMPONENT_CODE);
		
		// Get a reference to the Fornax settings, used for database access.
		this.fornaxSettings = application.getFornaxSettings();
	}


} // End of FornaxTeWebsiteUserManager class
