package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;

/**
 * Hands out database connectors.
 */
public interface ConnectorFactory
{
	/**
	 * Returns a connector bound to the given query, not yet run.
	 */
	public DatabaseConnector getConnector(String query);
}
