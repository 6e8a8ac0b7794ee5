package com.cyvimex;

/**
 * Receives the lines of every ComponentLog, with their debug level.
 */
public interface LogListener
{
	/**
	 * Handles one log line.
	 */
	public void log(String componentCode, String logString, int debugLevel);
}
