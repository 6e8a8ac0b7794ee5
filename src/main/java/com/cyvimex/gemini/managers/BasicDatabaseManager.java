/*
 * Routes SQL statements to per-database connector factories and query managers, held in two maps
 * keyed by database name. Every overload that omits a database falls back to DB_MAIN. configure
 * must run first: it reads the dialect number and the scrolling flag from properties, builds the
 * main connector factory and prepared-query manager, and registers both under DB_MAIN. Each
 * request becomes a SQL string and is then run on a connector from the matching factory. The
 * string comes either from a query manager, given a named query and a parameter collection, or
 * from generating a SqlQuery in that manager's dialect. The insert, update and delete paths close
 * the connector before returning, while runQuery hands the open connector to the caller.
 */
package com.cyvimex.gemini.managers;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.cygnus.SqlGenerator;
import com.cyvimex.cygnus.SqlLanguage;
import com.cyvimex.cygnus.SqlPreparedQueryManager;
import com.cyvimex.cygnus.SqlQuery;
import com.cyvimex.gemini.GeminiApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A basic implementation of the DatabaseManager interface. Supply this with
 * the properties necessary to configure the GeminiApplication and initialize
 * the standard component.
 */
public class BasicDatabaseManager
  implements DatabaseManager {
  
  // Standard Gemini database names.
  public static final String DB_MAIN   = "DB_MAIN";
  
  // Internal members.
  protected String                           COMPONENT_CODE      = "DBMR";
  protected ComponentLog                     log;
  protected GeminiApplication                application;
  /**
   * Scrolling connectors are used only when this is true and the caller also asks for scrolling.
   */
  protected boolean                          supportsScrolling;
  /**
   * Dialect number passed to the main query manager; it stays 0 if DBMR.dbType is absent, because
   * the field's own value serves as the default.
   */
  protected int                              dbType;
  protected EnhancedProperties               props;
  /**
   * Both maps are keyed by database name, and a database needs an entry in each: named and
   * SqlQuery requests read queryManagers, while execution always reads connectorFactories.
   */
  protected Map                              connectorFactories  = new HashMap();
  protected Map                              queryManagers       = new HashMap();
  
  // Defaults to null, will be instantiated if configure is called.
  protected BasicConnectorFactory                   connectorFactory    = null;
  /**
   * Kept apart from the map, so getDriver reports the dialect of the manager built in configure
   * even if DB_MAIN is later registered with another manager.
   */
  protected SqlPreparedQueryManager                 queryManager        = null;
  
  /**
   * Configures this manager and registers the main database's query manager
   * and connector factory.
   */
  public void configure(EnhancedProperties properties, GeminiApplication application) {
    // Store the properties.
    props = properties;
    this.application = application;
    
    // Initialize the logging component.
    log = this.application.getLog(COMPONENT_CODE);
    // The current field values act as defaults, so on a first call a missing key leaves dbType at
    // 0 and supportsScrolling at false.
    dbType = props.getIntegerProperty("DBMR.dbType", dbType);
    supportsScrolling = props.getYesNoProperty("DBMR.supportsScrolling", supportsScrolling);
    
    // Create the connector factory.
    connectorFactory = new BasicConnectorFactory();
    connectorFactory.configure(props, this.application);
    queryManager = new SqlPreparedQueryManager();
    // The dialect comes from dbType, so the property must be read before this call.
    queryManager.setDriver(dbType);
    
    // These registrations make every overload without a database argument work; calling configure
    // again replaces both entries.
    addQueryManager(DB_MAIN, queryManager);
    addConnectorFactory(DB_MAIN, connectorFactory);
  }
  
  /**
   * Reads the field set in configure, so calling this before configure throws a
   * NullPointerException.
   */
  public SqlLanguage getDriver() {
    return queryManager.getDriver();
  }
  
  /**
   * A later put under the same name replaces the earlier manager.
   */
  public void addQueryManager(String db, SqlPreparedQueryManager queryManager) {
    queryManagers.put(db, queryManager);
  }
  
  /**
   * Returns null for an unregistered name, and the run methods use the result directly, so a
   * database must be added before it is named.
   */
  public SqlPreparedQueryManager getQueryManager(String db) {
    return (SqlPreparedQueryManager)queryManagers.get(db);
  }
  
  public void addConnectorFactory(String db, BasicConnectorFactory connectorFactory) {
    connectorFactories.put(db, connectorFactory);
  }
  
  public BasicConnectorFactory getConnectorFactory(String db) {
    return (BasicConnectorFactory)connectorFactories.get(db);
  }
  
  public int runUpdateQuery(String queryName, Collection list) {
    return runUpdateQuery(queryName, list, DB_MAIN);
  }
  
  public int runUpdateQuery(String queryName, Collection list, String database) {
    // The database's own query manager turns the named query and its parameters into SQL, which
    // then goes through the String overload that returns the affected row count.
    return runUpdateQuery(getQueryManager(database).process(queryName, list), database);
  }

  public void runInsertQuery(String queryName, Collection list) {
    runInsertQuery(queryName, list, DB_MAIN);
  }

  public void runInsertQuery(String queryName, Collection list, String database) {
    runInsertQuery(getQueryManager(database).process(queryName, list), database);
  }

  public int runIDInsertQuery(String queryName, Collection list, String idAlias) {
    return runIDInsertQuery(queryName, list, DB_MAIN, idAlias);
  }

  public int runIDInsertQuery(String queryName, Collection list, String database, String idAlias) {
    return runIDInsertQuery(getQueryManager(database).process(queryName, list), database, idAlias);
  }

  public void runDeleteQuery(SqlQuery query) {
    runDeleteQuery(query, DB_MAIN);
  }
  
  public void runDeleteQuery(SqlQuery query, String database) {
    // Generates SQL in the dialect of this database's query manager, so each registered database
    // can use its own driver.
    runDeleteQuery(generate(query, getQueryManager(database)), database);
  }
  
  public void runDeleteQuery(String queryName, Collection list) {
    runDeleteQuery(queryName, list, DB_MAIN);
  }
  
  public void runDeleteQuery(String queryName, Collection list, String database) {
    runDeleteQuery(getQueryManager(database).process(queryName, list), database);
  }
  
  public void runDeleteQuery(String query) {
    runDeleteQuery(query, DB_MAIN);
  }
  
  public void runDeleteQuery(String query, String database) {

    // Run the actual deletion.
    DatabaseConnector dc = getConnectorFactory(database).getConnector(query);
    dc.runQuery();

    // Close the database connection.
    dc.close();
  }
  
  public int runUpdateQuery(String query) {
    return runUpdateQuery(query, DB_MAIN);
  }
  
  public int runUpdateQuery(String query, String database) {

    // Run the actual update.
    DatabaseConnector dc = getConnectorFactory(database).getConnector(query);
    // The connector is closed after the count is read, so the returned number is all the caller
    // gets back.
    int rowsAffected = dc.runUpdateQuery();

    // Close the database connection.
    dc.close();
    
    return rowsAffected;
  }
  
  public int runUpdateQuery(SqlQuery query) {
    return runUpdateQuery(query, DB_MAIN);
  }
  
  public int runUpdateQuery(SqlQuery query, String database) {
    return  runUpdateQuery(generate(query, getQueryManager(database)), database);
  }

  public void runInsertQuery(SqlQuery query) {
    runInsertQuery(query, DB_MAIN);
  }

  public void runInsertQuery(SqlQuery query, String database) {
    runInsertQuery(generate(query, getQueryManager(database)), database);
  }

  public void runInsertQuery(String query) {
    runInsertQuery(query, DB_MAIN);
  }

  public void runInsertQuery(String query, String database) {

    // Run the actual insertion.
    DatabaseConnector dc = getConnectorFactory(database).getConnector(query);
    dc.runQuery();

    // Close the database connection.
    dc.close();
  }

  public int runIDInsertQuery(SqlQuery query, String idAlias) {
    return runIDInsertQuery(query, DB_MAIN, idAlias);
  }
  
  public int runIDInsertQuery(SqlQuery query, String database, String idAlias) {
    return runIDInsertQuery(generate(query, getQueryManager(database)), database, idAlias);
  }
  
  public int runIDInsertQuery(String query, String idAlias) {
    return runIDInsertQuery(query, DB_MAIN, idAlias);
  }

  public int runIDInsertQuery(String query, String database, String idAlias) {
    // An insert that returns no rows yields -1.
    int id = -1;
    // Run the actual insertion.
    DatabaseConnector dc = getConnectorFactory(database).getConnector(query);
    dc.runQuery();

    // Keep the id from the last returned row.
    while (dc.more()) {
      id = dc.getInt(idAlias);
      dc.next();
    }
    
    // Close the database connection.
    dc.close();
    
    return id;
  }

  public DatabaseConnector runQuery(SqlQuery query) {
    return runQuery(query, DB_MAIN);
  }
  
  public DatabaseConnector runQuery(SqlQuery query, String database) {
    return runQuery(generate(query, getQueryManager(database)), database);
  }
  
  public DatabaseConnector runQuery(String query) {
  	return runQuery(query, DB_MAIN);
  }
  
  public DatabaseConnector runQuery(String query, String database) {
    // Plain string queries never request scrolling.
    return runQuery(query, false, database);
  }
  
  public DatabaseConnector runQuery(String queryName, Collection list) {
    return runQuery(queryName, list, false, DB_MAIN);
  }

  public DatabaseConnector runQuery(String queryName, Collection list, String database) {
    return runQuery(queryName, list, false, database);
  }
  
  public DatabaseConnector runQuery(String queryName, Collection list,
      boolean requiresScrolling, String database) {
    return runQuery(getQueryManager(database).process(queryName, list), requiresScrolling, database);
  }
  
  public DatabaseConnector runQuery(String query, boolean requiresScrolling, String database) {
    
    // Get a new Database connector to configure.
    DatabaseConnector dc;
    
    BasicConnectorFactory connectorFactory = getConnectorFactory(database);
    
    // If we can/should use a scrolling connector, do so. Otherwise we'll fall
    // back on the basic database connector. 
    if (supportsScrolling && requiresScrolling) {
      dc = connectorFactory.getScrollingConnector(query);
    }
    // Otherwise we'll just use the basic Database Connector.
    else {
      dc = connectorFactory.getConnector(query);
    }

    // The query has run, but the connector is left open; the caller reads the results from it and
    // is responsible for closing it.
    dc.runQuery();
    
    return dc;
  }
  
  public String generate(SqlQuery query) {
    // Always uses the dialect of the DB_MAIN query manager.
    return generate(query, getQueryManager(DB_MAIN));
  }
  
  public String generate(SqlQuery query, SqlPreparedQueryManager queryManager) {
    // Generate the statement using the query manager's SQL dialect; yields an
    // empty string on failure.
    try {
      SqlGenerator myGenerator = new SqlGenerator();
      return myGenerator.generate(queryManager.getDriver(), query);
    }
    catch (Exception e) {
      // Any exception from the generator is absorbed here, including one from a null query
      // manager, so the SqlQuery overloads never see it.
      return "";
    }
  }
}
