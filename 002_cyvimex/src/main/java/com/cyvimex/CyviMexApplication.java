package com.cyvimex;

import com.cyvimex.log.ComponentLog;

/**
 * What the class library asks of the application it runs in: its version,
 * and a log per component.
 */
public interface CyviMexApplication
{
	/**
	 * Returns the application's version.
	 */
	public Version getVersion();

	/**
	 * Returns the log for a component code.
	 */
	public ComponentLog getLog(String componentCode);
}
