package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.log.ComponentLog;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A DatabaseConnector whose connection comes from a JdbcConnectionManager:
 * on its first query it takes the least-loaded profile (opening another
 * one while all are busy and the maximum is not reached) and holds it until
 * it is closed.
 */
public class JdbcConnector
	extends DatabaseConnector
	implements JdbcConnectorConstants
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "jdbc";

	private static final ComponentLog log = ComponentLog.getInstance(COMPONENT_CODE);

	protected final JdbcConnectionManager manager;
	protected final int maximumConnections;
	protected JdbcConnectionProfile profile;

	/**
	 * Creates a connector for the query over the manager's connections.
	 */
	public JdbcConnector(JdbcConnectionManager manager, int maximumConnections, String query, boolean scrolling)
	{
		super(query, scrolling);
		this.manager = manager;
		this.maximumConnections = maximumConnections;
	}

	/**
	 * Writes a message of the JDBC classes to the log; severity runs from
	 * 1 (low) to 3 (high).
	 */
	public static void debugFile(String message, int severity)
	{
		int level = SEVERITY_LOG_LEVELS[Math.max(0, Math.min(severity, SEVERITY_HIGH))];
		log.debug(message, level);
	}

	protected Connection acquireConnection()
		throws SQLException
	{
		if (profile == null)
		{
			if (manager == null)
			{
				throw new SQLException("The connector factory is not configured.", "08001");
			}
			synchronized (manager)
			{
				profile = manager.getLowestLoad();
				if ((profile == null) || ((profile.getLoad() > 0) && (manager.size() < maximumConnections)))
				{
					JdbcConnectionProfile added = manager.addNewProfile();
					if (added != null)
					{
						profile = added;
					}
				}
				if (profile == null)
				{
					throw new SQLException("Cannot connect to the database.", "08001");
				}
				profile.incrementLoad();
			}
		}
		Connection connection = profile.getConnection();
		if (connection == null)
		{
			throw new SQLException("Cannot connect to the database.", "08001");
		}
		return connection;
	}

	protected void releaseConnection()
	{
		if (profile != null)
		{
			profile.decrementLoad();
			profile = null;
		}
	}

	/**
	 * Closes the connection of the profile in use and connects it again.
	 */
	public void reconnect()
		throws SQLException
	{
		acquireConnection();
		profile.close();
		if (profile.getConnection() == null)
		{
			throw new SQLException("Cannot reconnect to the database.", "08001");
		}
		// close() cleared the load; this connector still uses the profile.
		profile.incrementLoad();
	}
}
