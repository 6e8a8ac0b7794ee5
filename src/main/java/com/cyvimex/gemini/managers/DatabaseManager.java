/*
 * Declares the database access contract: query managers and connector factories are registered by
 * database name, and overloaded methods run insert, update, delete and select statements. A
 * statement can be given as raw SQL, as a SqlQuery object, or as a query name plus a collection of
 * parameters, each with or without a target database. In BasicDatabaseManager, the overloads
 * without a database use DB_MAIN, and configure must be called before the rest.
 */
package com.cyvimex.gemini.managers;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.cygnus.SqlLanguage;
import com.cyvimex.cygnus.SqlPreparedQueryManager;
import com.cyvimex.cygnus.SqlQuery;
import com.cyvimex.gemini.GeminiApplication;

import java.util.Collection;

/**
 * The standard Gemini DatabaseManager interface.
 */
public interface DatabaseManager {

  /**
   * BasicDatabaseManager registers its main query manager and connector factory here, and the
   * other calls depend on those entries.
   */
  public void configure(EnhancedProperties properties, GeminiApplication application);
  
  public SqlLanguage getDriver();
  
  /**
   * Use the same name as for addConnectorFactory, since BasicDatabaseManager looks a database up
   * in both maps.
   */
  public void addQueryManager(String db, SqlPreparedQueryManager queryManager);

  public SqlPreparedQueryManager getQueryManager(String db);

  public void addConnectorFactory(String db, BasicConnectorFactory connectorFactory);
  
  public BasicConnectorFactory getConnectorFactory(String db);
  
  /**
   * The int is the affected row count reported for the executed statement.
   */
  public int runUpdateQuery(String queryName, Collection list);

  public int runUpdateQuery(String queryName, Collection list, String database);

  public void runInsertQuery(String queryName, Collection list);

  public void runInsertQuery(String queryName, Collection list, String database);

  public void runDeleteQuery(SqlQuery query);
  
  public void runDeleteQuery(SqlQuery query, String database);
  
  public void runDeleteQuery(String queryName, Collection list);

  public void runDeleteQuery(String queryName, Collection list, String database);
  
  public void runDeleteQuery(String query);
  
  public void runDeleteQuery(String query, String database);
  
  public int runUpdateQuery(String query);

  public int runUpdateQuery(String query, String database);

  public int runUpdateQuery(SqlQuery query);

  public int runUpdateQuery(SqlQuery query, String database);

  public void runInsertQuery(SqlQuery query);

  public void runInsertQuery(SqlQuery query, String database);

  public void runInsertQuery(String query);
  
  public void runInsertQuery(String query, String database);

  public DatabaseConnector runQuery(SqlQuery query);
  
  public DatabaseConnector runQuery(SqlQuery query, String database);
  
  public DatabaseConnector runQuery(String query);

  public DatabaseConnector runQuery(String query, String database);
  
  public DatabaseConnector runQuery(String queryName, Collection list);

  public DatabaseConnector runQuery(String queryName, Collection list, String database);
  
  /**
   * requiresScrolling is only a request; BasicDatabaseManager also needs scrolling enabled in its
   * configuration.
   */
  public DatabaseConnector runQuery(String queryName, Collection list, boolean requiresScrolling, String database);
  
  /**
   * The returned connector has already run the query and is still open.
   */
  public DatabaseConnector runQuery(String query, boolean requiresScrolling, String database);
}
