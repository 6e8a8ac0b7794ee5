package com.cyvimex;

/**
 * Constants shared by the JDBC connector classes.
 */
public interface JdbcConnectorConstants
{
	/**
	 * Severities of the messages given to JdbcConnector.debugFile.
	 */
	public static final int SEVERITY_LOW = 1;
	public static final int SEVERITY_MEDIUM = 2;
	public static final int SEVERITY_HIGH = 3;

	/**
	 * The log level each severity (0 to 3) is written at.
	 */
	public static final int[] SEVERITY_LOG_LEVELS = { 0, 10, 50, 70 };

	/**
	 * How many connections a connector factory opens at most, unless its
	 * settings say otherwise.
	 */
	public static final int DEFAULT_MAXIMUM_CONNECTIONS = 5;
}
