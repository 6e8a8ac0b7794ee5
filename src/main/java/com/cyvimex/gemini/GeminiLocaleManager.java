/*
 * Supplies per-locale resource bundles and tracks the locale each session has chosen. configure
 * reads the LOCA.* table and column names, builds a prepared-query manager and a connector
 * factory, and registers named queries through prepQueries; every database lookup goes through
 * that factory. getResources serves bundles from a Locale-keyed cache. It fills a miss from the
 * database first, then from properties files named after the product, then from a built-in default
 * bundle. The session locale is kept under a product-specific session key, and bundles read from
 * the database can be written back through the save methods.
 */
package com.cyvimex.gemini;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.cygnus.CygnusConnectorFactory;
import com.cyvimex.cygnus.SqlDeleteClause;
import com.cyvimex.cygnus.SqlEvaluation;
import com.cyvimex.cygnus.SqlFromClause;
import com.cyvimex.cygnus.SqlInsertClause;
import com.cyvimex.cygnus.SqlPreparedQueryManager;
import com.cyvimex.cygnus.SqlQuery;
import com.cyvimex.cygnus.SqlQueryParameterNumeric;
import com.cyvimex.cygnus.SqlQueryParameterString;
import com.cyvimex.cygnus.SqlQueryValueString;
import com.cyvimex.cygnus.SqlSelectClause;
import com.cyvimex.cygnus.SqlTable;
import com.cyvimex.cygnus.SqlValuesClause;
import com.cyvimex.cygnus.SqlWhereClause;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class GeminiLocaleManager
    implements Configurable
{
  /**
   * Component code for the ComponentLog.
   */
  public static final String COMPONENT_CODE = "loca";
  
  /**
   * Log for this component.
   */
  protected ComponentLog log;
  
  /**
   * Loaded resources, keyed by Locale.
   */
  protected Hashtable loadedResources = new Hashtable();
  /**
   * Owning application; the constructor reads its log and product name, and configure hands it to
   * the connector factory.
   */
  protected GeminiApplication application;

  /**
   * Last-resort bundle, returned and cached for any locale whose database and file lookups all
   * fail.
   */
  protected GeminiResources defaultResources = new DefaultGeminiResources(this);

  /**
   * Taken from the application's version in the constructor; it prefixes the session key and the
   * resource file names, e.g. product Foo gives the session key Foo-Locale.
   */
  protected String productName;

  /**
   * Configured column names; prepQueries builds the SQL tables and queries from them, and a
   * missing LOCA property leaves an empty name that is used as given.
   */
  protected String resourceTableStr, resourceKeyField, 
                   resourceValueField, resourceIDField, resourceLocaleIDField;
  protected SqlTable resourceTable;

  protected String localeTableStr, languageField, countryField, localeIDField;
  protected SqlTable localeTable;

  /**
   * Driver type for the query manager; it defaults to the Oracle driver constant when LOCA.dbType
   * is absent.
   */
  protected int dbType;

  /**
   * Set once a database read gets past loading a bundle, even if that bundle is empty;
   * saveResources writes to the database only while it is true.
   */
  protected boolean loadedFromDB = false;

  /**
   * Locales read from the locale table; null until a database lookup runs, and replaced by a fresh
   * list on each one.
   */
  protected Vector allLocales = null;

  protected CygnusConnectorFactory connectorFactory;
  protected SqlPreparedQueryManager queryManager;

  /**
   * Configure the GeminiLocaleManager with a Properties object.
   */
  public void configure(EnhancedProperties props, GeminiApplication application)
  {
    // Only the properties are used; the connector factory is configured with the application field
    // that the constructor set.
    this.configure(props);
  }
  
  public void configure(EnhancedProperties props)
  {
    resourceTableStr = props.getProperty("LOCA.resourceTable", "");
    resourceKeyField = props.getProperty("LOCA.resourceKeyField", "");
    resourceValueField = props.getProperty("LOCA.resourceValueField", "");
    resourceIDField = props.getProperty("LOCA.resourceIDField", "");
    resourceLocaleIDField = props.getProperty("LOCA.resourceLocaleIDField", "");

    localeTableStr = props.getProperty("LOCA.localeTable", "");
    languageField = props.getProperty("LOCA.languageField", "");
    countryField = props.getProperty("LOCA.countryField", "");
    localeIDField = props.getProperty("LOCA.localeIDField", "");

    dbType = props.getIntegerProperty("LOCA.dbType", SqlPreparedQueryManager.DRIVER_TYPE_ORACLE);

    queryManager = new SqlPreparedQueryManager();
    queryManager.setDriver(dbType);
    // prepQueries registers its named queries on the same query manager that is handed to the
    // connector factory here.
    connectorFactory = new CygnusConnectorFactory("LOCA.", queryManager);
    connectorFactory.configure(props, application);
    this.prepQueries();

    // Dropping the cached bundles makes the next getResources call for each locale load it again
    // under the new settings.
    loadedResources.clear();
  }

  public GeminiResources getDefaultResources()
  {
    return defaultResources;
  }

  public Locale getDefaultLocale()
  {
    return Locale.getDefault();
  }

  /**
   * Only language and country are compared, ignoring case and any variant, so en_US matches a
   * default of en_us; a null locale throws.
   */
  public boolean isDefaultLocale(Locale locale)
  {
    Locale defaultLocale = Locale.getDefault();
    
    return
        (
         defaultLocale.getCountry().equalsIgnoreCase(locale.getCountry()) &&
         defaultLocale.getLanguage().equalsIgnoreCase(locale.getLanguage())
         );
  }

  public void setLocale(Context context, String languageID, String countryID)
  {
    // The Locale object itself is stored, under the same key that getLocale and getLocaleRaw read.
    context.putSessionValue(productName+"-Locale",new Locale(languageID,countryID));
  }

  public void setLocale(Context context, Locale locale)
  {
    context.putSessionValue(productName+"-Locale",locale);
  }

  /**
   * Get a Collection of all Locales in the system
   */
  public Collection getLocales()
  {
    return allLocales;
  }

  /**
   * Get the locale for the current session.
   */
  public Locale getLocale(Context context)
  {
    Locale toReturn = (Locale)context.getSessionValue(productName+"-Locale");
    // A missing session value falls back to the JVM default locale, so callers get a locale even
    // before setLocale has run.
    if (toReturn == null)
    {
      return this.getDefaultLocale();
    }

    return toReturn;
  }

  /**
   * Locale for the session, even if its null (no default)
   */
  public Locale getLocaleRaw(Context context)
  {
    return (Locale)context.getSessionValue(productName+"-Locale");
  }
  
  public GeminiResources getResources(Context context)
  {
    return getResources(getLocale(context));
  }
  
  public GeminiResources getResources(Locale locale)
  {
    // Check if we loaded the resource already
    GeminiResources resources = (GeminiResources) this.loadedResources.get(locale);
    if (resources != null)
    {
      return resources;
    }

    // Each cache miss tries the database first; a null result, from no rows, empty tables or any
    // exception, moves on to the files.
    resources = this.loadResourcesFromDB(locale);
    if (resources != null)
    {
      this.loadedResources.put(locale, resources);
      return resources;
    }

    // Turn the locale into a lang/country ID
    String localeCode = locale.getLanguage() + "-" + locale.getCountry();
    // e.g. product Foo and locale en_US give the code en-US and the file Foo-en-US.resources; a
    // locale without a country gives en- and Foo-en-.resources.
    String filename = productName + "-" + localeCode + ".resources";

    log.debug("Loading resources for " + localeCode);

    // Try loading the resources file for this locale
    resources = this.loadResources(locale, filename);

    // If that fails, try the default product locale file
    if (resources == null)
    {
      log.debug("Resources for " + localeCode + " not found; finding defaults.");

      // Try the default if its been loaded already
      if (this.loadedResources.containsKey(this.getDefaultLocale()))
      {
        resources = (GeminiResources) this.loadedResources.get(this.getDefaultLocale());
      }
      else
      {
        log.debug("Loading default resources.");

        // Load the absolute defaults
        resources = this.loadResources(this.getDefaultLocale(), productName + ".resources");        
        
        // If that fails, we just use the default locale.
        if (resources != null)
        {
          log.debug("Default resources loaded.");
          
          // The default gets stored for default locale as well.
          this.loadedResources.put(this.getDefaultLocale(), resources);
        }
        else
        {
          log.debug("Cannot find default resources.");
        }
      }
    }

    // We store the newly loaded resources for that locale.
    // We will store the default resources for it, if we failed.
    if (resources != null)
    {
       // Caching a fallback under the requested locale means that locale is not looked up again
       // until configure clears the cache, and several locales can share one bundle object.
       this.loadedResources.put(locale, resources);
    }

    if (resources != null)
    {
      return resources;
    }
    else
    {
      // Return a default resources
      this.loadedResources.put(locale, this.defaultResources);
      return this.defaultResources;
    }
  }

  /**
   * Saves all loaded resources to the database, if they were loaded from
   * the database.  Returns false otherwise.
   */
  public boolean saveResources()
  {
    return saveResources(loadedResources);
  }

  /**
   * Saves the given map, which need not be the cache, and only once some database load has set
   * loadedFromDB; otherwise nothing is written.
   */
  public boolean saveResources(Hashtable loadedResources)
  {
    if (loadedFromDB)
    {
      return saveResourcesToDB(loadedResources);
    }

    return false;
  }

  public boolean saveResourcesToDB()
  {
    return saveResourcesToDB(loadedResources);
  }

  /**
   * Only bundles read from the database are saved, each under its own locale id; false when none is.
   * The first save that throws ends the loop, and false is returned. Locales saved before it stay
   * saved.
   */
  public boolean saveResourcesToDB(Hashtable a_LoadedResources)
  {
    try
    {
        log.debug("Attempting to save resources to db " + a_LoadedResources);
        Set keySet = a_LoadedResources.keySet();
        Iterator it = keySet.iterator();
        Locale key;
        GeminiResources resources;
        boolean saved = false;
        
        log.debug("Attempting to save resources to db " + keySet);
  
        // Traverse all GeminiResource objects
        while (it.hasNext())
        {
          key = (Locale)it.next();
          resources = (GeminiResources)a_LoadedResources.get(key);
          
          if (resources.entityID != 0) saved |= resources.saveToDatabase();
        }
  
        log.debug("Successfully saved resources to db");

        return saved;
    }
    catch (Exception e)
    {
      log.debug("Failed to save resources to db");
      e.printStackTrace();
    }  
    return false;
  }

  public GeminiResources loadResourcesFromDB(Locale locale)
  {
    try
    {
      log.debug("Attempting to load resources from DB.");

      DatabaseConnector dc;
      Vector params = new Vector();
      // These names must match the language and country parameters of the LOCAgetResources query
      // built in prepQueries.
      params.add(new SqlQueryValueString("language",locale.getLanguage()));
      params.add(new SqlQueryValueString("country",locale.getCountry()));

      dc  = connectorFactory.getConnector("LOCAgetResources",params);
      dc.runQuery();

      GeminiResources gr = new GeminiResources(this,locale);
      gr.loadFromDatabase(dc,resourceKeyField,resourceValueField,resourceLocaleIDField);
      // Set before checking whether any rows came back, so even an empty result turns saving on.
      loadedFromDB = true;

      // LOCAgetLocales takes no parameters, so the vector is emptied before it is reused.
      params.clear();

      dc = connectorFactory.getConnector("LOCAgetLocales",params);
      dc.runQuery();

      // Pull all of the locales out of it as well.
      allLocales = new Vector();
      while (dc.more())
      {
        allLocales.add(new Locale(dc.getFieldByName(this.languageField),
                                  dc.getFieldByName(this.countryField)));
        dc.next();
      }

      // Both the locale list and the bundle must be non-empty; otherwise null sends getResources
      // on to the files, while allLocales and loadedFromDB keep the values set above.
      if (
          (allLocales != null && allLocales.size() > 0) &&
          (gr != null && gr.getAll() != null && gr.getAll().size() > 0)
         )
      {
        log.debug("Successfully loaded resources from DB.");
        return gr;
      }

      log.debug("Failed to load resources from DB.");
    }
    catch (Exception e)
    {
      // Any failure, including a connector factory that configure never created, is logged only at
      // debug level and yields null.
      log.debug("Failed to load resources from DB.");
    }

    return null;
  }

  public GeminiResources loadResources(Locale locale, String filename)
  {
    try
    {
      InputStream is = null;
      
      // First try to load it from the classpath.
      is = this.getClass().getClassLoader().getResourceAsStream(filename);

      // If that fails, we try it straight up
      if (is == null)
      {
        is = new FileInputStream(filename);
      }

      // If we have an inputstream, now we load it.
      if (is != null)
      {
        // Load the properties
        Properties props = new Properties();
        // Properties.load reads a byte stream as ISO-8859-1 with backslash escapes, so other
        // characters need escapes in the file.
        props.load(is);
        is.close();

        // Create gemini resources out of it.
        return new GeminiResources(this,props,locale);
      }
    }
    catch (IOException ioException)
    {
      // nothing, we just return null.
    }

    return null;
  }

  private final boolean prepQueries()
  {
    try
    {
      // The tables are built from the configured names, and the queries below find their columns
      // through getField with those same names.
      resourceTable = new SqlTable(resourceTableStr);
      resourceTable.addField(resourceKeyField);
      resourceTable.addField(resourceValueField);
      resourceTable.addField(resourceLocaleIDField);
      resourceTable.addField(resourceIDField);

      localeTable = new SqlTable(localeTableStr);
      localeTable.addField(languageField);
      localeTable.addField(countryField);
      localeTable.addField(localeIDField);

      SqlSelectClause selectClause;
      SqlFromClause fromClause;
      SqlWhereClause whereClause;

      // All Locales
      {
        selectClause = new SqlSelectClause();
        selectClause.add(localeTable.getAllFields());

        fromClause = new SqlFromClause(localeTable);

        queryManager.add("LOCAgetLocales",new SqlQuery(selectClause,fromClause));
      }

      // Resources for query by language and country
      {
        SqlQueryParameterString language, country;
        country = new SqlQueryParameterString("country");
        language = new SqlQueryParameterString("language");

        selectClause = new SqlSelectClause();
        selectClause.add(localeTable.getAllFields());
        selectClause.add(resourceTable.getAllFields());

        fromClause = new SqlFromClause(localeTable);
        // Joins each resource row to its locale row where the resource's locale id column equals
        // the locale table's id column.
        fromClause.addJoin(1,resourceTable,
                           resourceTable.getField(this.resourceLocaleIDField),
                           localeTable.getField(this.localeIDField));

        SqlEvaluation languageEval = new SqlEvaluation(localeTable.getField(this.languageField),
                                                       language, 1);
        SqlEvaluation countryEval = new SqlEvaluation(localeTable.getField(this.countryField),
                                                      country, 1);
        // Joins the language and country tests into the single condition of the WHERE clause.
        SqlEvaluation comboEval = new SqlEvaluation(languageEval,countryEval,1);

        whereClause = new SqlWhereClause(comboEval);

        queryManager.add("LOCAgetResources",new SqlQuery(selectClause,fromClause,whereClause));
      }

      // Delete query
      {
        // In this block and the next, the unqualified resourceLocaleIDField and resourceIDField
        // are query parameters that shadow the fields; the this.-qualified forms are the
        // configured column names.
        SqlQueryParameterNumeric resourceLocaleIDField;
        resourceLocaleIDField = new SqlQueryParameterNumeric("localeID");

        SqlDeleteClause deleteClause;
        
        deleteClause = new SqlDeleteClause(resourceTable);
        
        SqlEvaluation eval1 = new SqlEvaluation(resourceTable.getField(this.resourceLocaleIDField),
                                                       resourceLocaleIDField,1);

        whereClause = new SqlWhereClause(eval1);

        // The delete query takes localeID, and the insert query below takes localeID, resourceID,
        // key and value; callers must use these names when they run them.
        queryManager.add("LOCAdeleteResources",new SqlQuery(deleteClause,whereClause));
      }

      // insert query
      {
        SqlQueryParameterNumeric resourceLocaleIDField, resourceIDField;
        SqlQueryParameterString key, value;
        resourceLocaleIDField = new SqlQueryParameterNumeric("localeID");
        resourceIDField = new SqlQueryParameterNumeric("resourceID");
        key = new SqlQueryParameterString("key");
        value = new SqlQueryParameterString("value");

        SqlInsertClause insertClause;

        insertClause = new SqlInsertClause(this.resourceTable);
        insertClause.add(this.resourceLocaleIDField);
        insertClause.add(this.resourceIDField);
        insertClause.add(this.resourceKeyField);
        insertClause.add(this.resourceValueField);

        SqlValuesClause valuesClause;

        valuesClause = new SqlValuesClause();
        valuesClause.add(resourceLocaleIDField);
        valuesClause.add(resourceIDField);
        valuesClause.add(key);
        valuesClause.add(value);

        queryManager.add("LOCAinsertResources",new SqlQuery(insertClause,valuesClause));
      }

      // configure ignores this result, so a failure shows only as the printed stack trace.
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return false;
  }

  public SqlPreparedQueryManager getQueryManager()
  {
    return queryManager;
  }

  protected CygnusConnectorFactory getConnectorFactory()
  {
    return connectorFactory;
  }

  public boolean updateResource(Locale locale, String name, String value)
  {
    try
    {
      // Goes through getResources, so an uncached locale is loaded first and may get a fallback
      // bundle shared by other locales; the change is made to the map that getAll returns, and
      // nothing here writes to the database.
      GeminiResources resources = getResources(locale);
      resources.getAll().put(name,value);
      return true;
    }
    catch (Exception e)
    {
      log.debug("::updateResource caught " + e);
      e.printStackTrace();
    }

    return false;
  }

  public boolean removeResource(Locale locale, String name)
  {
    try
    {
      // Takes the same loading path as updateResource, so removing a name from a shared fallback
      // bundle affects every locale cached with it.
      GeminiResources resources = getResources(locale);
      resources.getAll().remove(name);
      return true;
    }
    catch (Exception e)
    {
      log.debug("::removeResource caught " + e);
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Constructor.
   */
  public GeminiLocaleManager(GeminiApplication application)
  {
    this.application = application;
    // getResources logs through this log, and every session key and resource file name uses
    // productName, both taken from the application here.
    log = application.getLog(COMPONENT_CODE);
    productName = application.getVersion().getProductName();
  }
}
