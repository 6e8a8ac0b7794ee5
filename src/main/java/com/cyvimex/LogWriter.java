package com.cyvimex;

/**
 * A log listener that writes to a file it keeps open between entries, so
 * that a LogWriterCloser can close it while it is idle.
 */
public interface LogWriter
{
	/**
	 * Closes the file; the next entry opens it again.
	 */
	public void closeFile();

	/**
	 * Writes a last line into the file, then closes it.
	 */
	public void closeFile(String statement);

	/**
	 * Returns whether the file is open.
	 */
	public boolean isOpen();
}
