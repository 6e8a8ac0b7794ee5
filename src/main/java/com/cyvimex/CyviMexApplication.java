package com.cyvimex;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.Scheduler;

/**
 * What the class library asks of the application it runs in: its version,
 * a log per component and its event scheduler.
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

	/**
	 * Returns the application's event scheduler, or null when it has none.
	 */
	public Scheduler getScheduler();
}
