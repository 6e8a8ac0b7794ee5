/*
 * Keeps named prepared queries in a table and fills them with values through the currently chosen
 * SQL driver. setDriver picks one of four driver instances created with the manager. add(name,
 * SqlQuery) needs that driver to turn a query object into text, and process later substitutes
 * parameter values through the same driver, so the driver is set before either call.
 */
package com.cyvimex.cygnus;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Coordinates the construction and retrieval of prepared statements by name.
 */
public class SqlPreparedQueryManager
{
	public static final String COMPONENT_CODE = "SPQM";

	public static final int DRIVER_TYPE_MSSQL = 0;
	public static final int DRIVER_TYPE_ORACLE = 1;
	public static final int DRIVER_TYPE_ACCESS = 2;
	public static final int DRIVER_TYPE_MYSQL = 3;

	private Hashtable queries;

	protected SqlLanguageMSSQL driverMSSQL = new SqlLanguageMSSQL();
	protected SqlLanguageOracle driverOracle = new SqlLanguageOracle();
	protected SqlLanguageAccess2000 driverAccess2000 = new SqlLanguageAccess2000();
	protected SqlLanguageMySQL driverMySQL = new SqlLanguageMySQL();

	protected SqlLanguage driver;

	public SqlLanguage getDriver()
	{
		return driver;
	}

	public void setDriver(int driverType)
	{
		// An unknown driver type leaves the current driver unchanged.
		switch (driverType)
		{
			case DRIVER_TYPE_MSSQL:
				driver = driverMSSQL;
				break;
			case DRIVER_TYPE_ORACLE:
				driver = driverOracle;
				break;
			case DRIVER_TYPE_ACCESS:
				driver = driverAccess2000;
				break;
			case DRIVER_TYPE_MYSQL:
				driver = driverMySQL;
				break;
		}
	}

	public void add(String name, SqlQuery query)
		throws SqlDriverNotDefinedException, SqlPreparedQueryAlreadyDefinedException
	{
		SqlGenerator myGenerator = new SqlGenerator();

		if (driver != null)
		{
			StringBuffer statement = new StringBuffer();

			statement.append(myGenerator.generate(driver, query));

			if (queries == null)
				queries = new Hashtable();
			// Only this overload rejects a name already in use; the String and SqlPreparedQuery
			// overloads overwrite an existing entry.
			if (queries.containsKey(name))
				throw new SqlPreparedQueryAlreadyDefinedException(new StringBuffer().append(name).append(" is already present.").toString());
			else
			{
				queries.put(name, new SqlPreparedQuery(statement.toString()));
			}
		}
		else
		{
			throw new SqlDriverNotDefinedException();
		}
	}

	public void add(String name, String query)
	{
		if (queries == null)
			queries = new Hashtable();
		queries.put(name, new SqlPreparedQuery(query));
	}

	public void add(String name, SqlPreparedQuery query)
	{
		if (queries == null)
			queries = new Hashtable();
		queries.put(name, query);
	}

	public String process(String name, Collection values)
	{
		try
		{
			// An unknown name, or a call before any query was added, fails inside the try; process
			// then prints a message and returns null.
			SqlPreparedQuery q = (SqlPreparedQuery)queries.get(name);

			return q.replace(values, driver);
		}
		catch (Exception e)
		{
			System.out.println((new StringBuffer()).append("::process caught exception, most likely query ").append(name).append(" does not exist.").toString());
			e.printStackTrace();
		}

		return null;
	}

	public String process(SqlPreparedQuery q, Collection values)
	{
		// Unlike the named overload, exceptions from replace reach the caller here.
		return q.replace(values, driver);
	}

}
