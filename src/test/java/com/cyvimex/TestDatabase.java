package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.util.EnhancedProperties;

/**
 * Test support: in-memory H2 databases in MS SQL Server mode.
 */
public class TestDatabase
{
	/** Connection settings for the named database under the prefix. */
	public static EnhancedProperties props(String prefix, String name)
	{
		EnhancedProperties props = new EnhancedProperties();
		props.setProperty(prefix + "URL", "jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
			+ "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
		props.setProperty(prefix + "User", "sa");
		return props;
	}

	/** A configured factory for the named database. */
	public static BasicConnectorFactory factory(String name)
	{
		BasicConnectorFactory factory = new BasicConnectorFactory();
		factory.configure(props("db.", name), null);
		return factory;
	}

	/** Runs each statement, failing if one fails. */
	public static void run(ConnectorFactory factory, String... statements)
	{
		for (String sql : statements)
		{
			DatabaseConnector connector = factory.getConnector(sql);
			if (connector.runUpdateQuery() < 0)
			{
				throw new IllegalStateException("Failed: " + sql);
			}
			connector.close();
		}
	}

	/** The first column of the query's first row, or null. */
	public static String value(ConnectorFactory factory, String sql)
	{
		DatabaseConnector connector = factory.getConnector(sql);
		connector.runQuery();
		String value = connector.more() ? connector.getFieldByName(connector.getFieldNames()[0]) : null;
		connector.close();
		return value;
	}
}
