package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A connector factory reading its database settings from properties under
 * a prefix ("db." unless told otherwise): URL (the JDBC URL), User,
 * Password and MaxConnections.  Its connectors share the connections of
 * one JdbcConnectionManager.
 */
public class BasicConnectorFactory
	implements ConnectorFactory, JdbcConnectorConstants
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "dbcf";

	/**
	 * The prefix used by the no-argument constructor.
	 */
	public static final String DEFAULT_PREFIX = "db.";

	protected String propertyPrefix;
	protected String url;
	protected int maximumConnections = DEFAULT_MAXIMUM_CONNECTIONS;
	protected JdbcConnectionManager manager;
	protected ComponentLog log = ComponentLog.getInstance(COMPONENT_CODE);

	/**
	 * Creates a factory reading its settings under the "db." prefix.
	 */
	public BasicConnectorFactory()
	{
		this(DEFAULT_PREFIX);
	}

	/**
	 * Creates a factory reading its database configuration from properties
	 * with the given prefix.
	 */
	public BasicConnectorFactory(String propertyPrefix)
	{
		this.propertyPrefix = propertyPrefix;
	}

	/**
	 * Reads the settings; connections opened under earlier settings are
	 * closed.
	 */
	public void configure(EnhancedProperties props, CyviMexApplication application)
	{
		if (application != null)
		{
			log = application.getLog(COMPONENT_CODE);
		}
		url = props.getProperty(propertyPrefix + "URL", "");
		String username = props.getProperty(propertyPrefix + "User", "");
		String password = props.getProperty(propertyPrefix + "Password", "");
		maximumConnections = props.getIntegerProperty(propertyPrefix + "MaxConnections", DEFAULT_MAXIMUM_CONNECTIONS);
		if (manager != null)
		{
			manager.dropAllProfiles(true);
		}
		manager = new JdbcConnectionManager("", url, username, password);
		log.debug("Database " + url + " as " + username + ", at most " + maximumConnections + " connections.", 50);
	}

	/**
	 * Returns a connector bound to the given SQL, not yet run.
	 */
	public DatabaseConnector getConnector(String sql)
	{
		return new JdbcConnector(manager, maximumConnections, sql, false);
	}

	/**
	 * Returns a connector whose results can be moved through in both
	 * directions.
	 */
	public DatabaseConnector getScrollingConnector(String sql)
	{
		return new JdbcConnector(manager, maximumConnections, sql, true);
	}

	/**
	 * Runs a script of SQL statements, each ended by a semicolon at the end
	 * of a line; lines starting with "--" are comments.  Returns the number
	 * of statements that failed.
	 */
	public int runScript(InputStream script)
		throws IOException
	{
		int failures = 0;
		StringBuffer statement = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(script, StandardCharsets.UTF_8));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String trimmed = line.trim();
				if (trimmed.startsWith("--"))
				{
					continue;
				}
				statement.append(line).append('\n');
				if (trimmed.endsWith(";"))
				{
					DatabaseConnector connector = getConnector(statement.toString());
					if (connector.runUpdateQuery() < 0)
					{
						failures++;
					}
					connector.close();
					statement.setLength(0);
				}
			}
		}
		finally
		{
			reader.close();
		}
		return failures;
	}
}
