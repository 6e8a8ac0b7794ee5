package com.cyvimex.gemini;

import com.cyvimex.BasicHelper;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.cygnus.SqlQueryValueNumeric;
import com.cyvimex.cygnus.SqlQueryValueString;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 *  GeminiResources is a class meant to represent a single resource binding
 *  or a language.
 *
 */

public class GeminiResources
{

	/**
	 *  Our unique indicator list objects.  If these strings are found IN
	 *  a translated resource, they will get expanded using any additional
	 *  parameters
	 */
	public static final String[] macroIndicators =
	{
		"$S1","$S2","$S3","$S4",
		"$S5","$S6","$S7","$S8",
		"$S9","$SA","$SB","$SC",
		"$SD","$SE","$SF","$SG",
		"$SH","$SI","$SJ","$SK",
		"$SL","$SM","$SN","$SO",
		"$SP","$SQ","$SR","$SS",
		"$ST","$SU"
	};
	/**
	* Prefix of the value returned when a key is not matched in the resources.
	*/
	public static final String ERROR = "ERROR: Not found ";

	/////////////////////////////////////////////////////////////////////////
	// Private members
	/////////////////////////////////////////////////////////////////////////

	protected GeminiLocaleManager manager;
	protected Properties properties;
	protected Locale locale;
	/**
	 * 0 means no ID has been set; getID then reports 1, the default locale, as loadFromDatabase does.
	 */
	protected int entityID = 0;


	/////////////////////////////////////////////////////////////////////////
	// Protected methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	setID sets the entity ID of the resource bundle.  This will be used
	 *	if the bundle is stored to the database.
	 *
	 *  @param entityID ID of the locale that the bundle represents
	 */
	protected void setID(int entityID)
	{
		this.entityID = entityID;
	} // setID

	/**
	 *	getID gets the entity ID of the resource bundle.  If the ID is 0
	 * then we assume that this is for the default locale for the app
	 * instance.
	 *
	 */
	protected int getID()
	{
		// A bundle with no ID set reads and saves as locale 1.
		if(entityID == 0)
			return 1;
		else
			return entityID;
	} // getID


	/////////////////////////////////////////////////////////////////////////
	// Public methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	Retrieve the String resource for a given key.
	 *
	 * @param key The key of the resource to get.
	 * @return The string resource for the given key
	 */
	public String get(String key)
	{
		// return the resoure for the given key in the bundle
		return properties.getProperty(key.replace(' ', '-'),ERROR+"("+key+")");
	} // get

	/**
	 *	Retrieve all resources.
	 *
	 * @return The resources as a Hashtable
	 */
	public Hashtable getAll()
	{
		// Returns the live Properties object, not a copy; changes made through it are seen by get
		// and saveToDatabase.
		return properties;
	} // getAll()

	/**
	 *	Retrieve the String resource for a given key
	 *
	 * @param key The key of the resource to get.
	 *
	 * @param macros The additional parameters used to expand
	 *	the resoruce string.
	 *
	 * @return The string resource for the given key
	 */
	public String get(String key, String[] macros)
	{
		// Spaces in the key become hyphens, so "Save file" looks up "Save-file". A missing key
		// yields "ERROR: Not found (key; $S1)", whose $S1 is then replaced by the first macro.
		String toExpand = properties.getProperty(key.replace(' ', '-'),
				ERROR+"("+key+"; $S1)");

		// macros[0] replaces $S1, macros[8] replaces $S9 and macros[9] replaces $SA. Every
		// indicator is three characters, so none is a prefix of another.
		return BasicHelper.replaceSubstrings(toExpand, macroIndicators, macros);

	}// get

	/////////////////////////////////////////////////////////////////////////
	// Database Methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	loadFromDatabase will load the resource bundle with values that are
	 * contained in the database.
	 *
	 *  @param dc The connector holding the rows to load.
	 *
	 *  @param resourceKeyField The field that will contain the key
	 *  string.
	 *
	 *  @param resourceValueField The field that will contain the value
	 *  of the resource.
	 *
	 *  @param resourceLocaleIDField The field that will store the
	 * locale ID that the resource belongs to.
	 *
	 */
	public boolean loadFromDatabase(
			DatabaseConnector dc,
			String resourceKeyField,
			String resourceValueField,
			String resourceLocaleIDField)
	{
		// The locale ID comes from the connector's current row, read before the loop; a 0 there is
		// stored as 1.
		try
		{
			// get the ID of the resource only to fill in the table.
			if (dc.getIntegerField(resourceLocaleIDField) == 0)
				setID(1);
			else
				setID(dc.getIntegerField(resourceLocaleIDField));

			while(dc.more())
			{
				// Rows with a null key or value are skipped; a repeated key keeps the value of the
				// last row.
				if(dc.getFieldByName(resourceKeyField) != null && 
					dc.getFieldByName(resourceValueField) != null)
				{
					properties.setProperty(
						dc.getFieldByName(resourceKeyField),
						dc.getFieldByName(resourceValueField)
					);
				}

				dc.next();
			}

			// close this connector because we're done.
			dc.close();
			// On any exception this logs and returns false; properties loaded before the failure
			// stay in the bundle.
			return true;
		}
		catch(Exception exc)
		{
			manager.log.debug("::loadFromDatabase caught exception " + exc);
			return false;
		}
	} // loadFromDatabase

	/**
	 *	saveToDatabase will replace the resources stored in the database
	 * for this locale with the values of this resource bundle.
	 *
	 * @return true if the save was successful, false if not.
	 */
	public boolean saveToDatabase()
	{
		// resourceID counts from 1 in the key set's iteration order, so IDs are not tied to
		// particular keys between saves.
		int i = 1;
		// object used to go through the list of statements to load the
		// data for this database.
		Vector params = new Vector();
		// All rows for this locale are deleted before the inserts start, so the stored set matches
		// this bundle only if every insert succeeds.
		try
		{
			// add a new param to delete all locale resources based on this
			// locale ID.
			params.add(new SqlQueryValueNumeric("localeID",this.getID()));
			// get a connectore based on the delete statmeent
			DatabaseConnector dc = manager.getConnectorFactory().getConnector("LOCAdeleteResources",params);
			// delete the entire entry, by ID, from the database
			dc.runQuery();
			// close the deletion
			dc.close();

			// now save each propery out to the database
			Set keys = properties.keySet();

			for (Iterator it = keys.iterator(); it.hasNext(); 
			)
			{
				String key = (String)it.next();
				String value = (String)properties.get(key);

				// The same params vector is reused for each insert, so it is cleared first.
				params.clear();
				params.add(new SqlQueryValueNumeric("localeID",this.getID()));
				params.add(new SqlQueryValueNumeric("resourceID",i++));
				params.add(new SqlQueryValueString("key",
							key));
				params.add(new SqlQueryValueString("value",
							value));
				dc = manager.getConnectorFactory().getConnector("LOCAinsertResources",params);
				dc.runQuery();
				dc.close();
			}

			// close out and exit.
			dc.close();
			return true;
		}
		catch(Exception exc)
		{
			manager.log.debug("Failed to save " + this + " to database!");
			manager.log.debug("::saveToDatabase caught exception " + exc);
			return false;
		}
	} // saveToDatabase


	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	Protected constructor.  Uses the manager's default locale and an
	 * empty list of properties.
	 */
	protected GeminiResources(GeminiLocaleManager manager)
	{
		this.manager = manager;
		locale = manager.getDefaultLocale();
		properties = new Properties();
	} // protected constructor

	/**
	 *	The constructor creates the new Resource Bundle based on a locale, but
	 *	also requires a GeminiLocaleManager to connect to the database.
	 *
	 * @param locale The locale of the resourceBundle this will 'identify'
	 * itself
	 *                        to the application layer.
	 * @param manager The GeminiLoaclManager for this resources object.
	 */
	protected GeminiResources(GeminiLocaleManager manager, Locale locale)
	{
		this.manager = manager;
		this.locale = locale;
		properties = new Properties();
	} // protected constructor

	public GeminiResources(GeminiLocaleManager manager, Properties properties, Locale locale)
	{
		this.manager = manager;
		// Keeps the caller's Properties object itself, so changes on either side are shared.
		this.properties = properties;
		this.locale = locale;
	} // public constructor

} // GeminiResources class
