package com.cyvimex;

import com.cyvimex.log.ComponentLog;

import java.util.Calendar;

/**
 * The state and helpers that log listeners share: the debug threshold below
 * which lines are dropped, the application's Version whose product code
 * starts each line, and the Calendar of the entry being written, with its
 * timestamps.
 */
public abstract class AbstractLogListener
	implements LogListener
{
	/**
	 * The time of the entry being written; a subclass sets it for every entry.
	 */
	protected Calendar cal = Calendar.getInstance();

	/**
	 * The day of the month of the last entry; -1, no day of the month, until
	 * the first entry.
	 */
	protected int lastDay = -1;

	/**
	 * The application's version.
	 */
	protected Version version;

	/**
	 * Entries below this level are dropped.
	 */
	protected int debugThreshold = 0;

	/**
	 * Returns the level below which entries are dropped.
	 */
	public int getDebugThreshold()
	{
		return debugThreshold;
	}

	/**
	 * Sets the level below which entries are dropped.
	 */
	public void setDebugThreshold(int threshold)
	{
		debugThreshold = threshold;
	}

	/**
	 * Sets the application's version.
	 */
	public void setVersion(Version version)
	{
		this.version = version;
	}

	/**
	 * Logs a line of the listener's own at the default debug level.
	 */
	public void debug(String componentCode, String logString)
	{
		log(componentCode, logString, ComponentLog.DEFAULT_LEVEL);
	}

	/**
	 * Logs a line that is always written, whatever the threshold.
	 */
	public void log(String componentCode, String logString)
	{
		log(componentCode, logString, ComponentLog.ALWAYS);
	}

	/**
	 * Returns cal as "YYYY-MM-DD HH:MM:SS".
	 */
	protected String generateTimestamp()
	{
		StringBuffer buffer = new StringBuffer(20);
		buffer.append(zeroPad(cal.get(Calendar.YEAR), 4));
		buffer.append('-');
		buffer.append(zeroPad(cal.get(Calendar.MONTH) + 1, 2));
		buffer.append('-');
		buffer.append(zeroPad(cal.get(Calendar.DAY_OF_MONTH), 2));
		buffer.append(' ');
		buffer.append(generateBriefTimestamp());
		return buffer.toString();
	}

	/**
	 * Returns the time of day of cal as "HH:MM:SS".
	 */
	protected String generateBriefTimestamp()
	{
		StringBuffer buffer = new StringBuffer(8);
		buffer.append(zeroPad(cal.get(Calendar.HOUR_OF_DAY), 2));
		buffer.append(':');
		buffer.append(zeroPad(cal.get(Calendar.MINUTE), 2));
		buffer.append(':');
		buffer.append(zeroPad(cal.get(Calendar.SECOND), 2));
		return buffer.toString();
	}

	/**
	 * Returns a non-negative value with zeros in front up to the given width,
	 * e.g. (5, 2) gives "05".
	 */
	protected static String zeroPad(int value, int width)
	{
		StringBuffer buffer = new StringBuffer(Integer.toString(value));
		while (buffer.length() < width)
		{
			buffer.insert(0, '0');
		}
		return buffer.toString();
	}
}
