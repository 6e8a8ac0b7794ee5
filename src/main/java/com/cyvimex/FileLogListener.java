package com.cyvimex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * A working implementation of LogWriter that prints to an output file.  
 */
public class FileLogListener 
		extends AbstractLogListener 
		implements LogWriter, LogListener
{
	
  public static final String DEFAULT_LOGFILE_DIR           = "logs";
  public static final String DEFAULT_LOGFILE_EXT           = ".log";
  public static final String DEFAULT_LOGFILE               = "log.log";
  
  public static final String DEFAULT_LOGFILE_PREFIX        = "";
  public static final String DEFAULT_LOGFILE_SUFFIX        = "";
  
  protected String           logFilenamePre                = DEFAULT_LOGFILE_PREFIX;
  protected String           logFilenameSuf                = DEFAULT_LOGFILE_SUFFIX;
  protected String           logFilename                   = DEFAULT_LOGFILE;
  /**
   * The directory always ends with a separator so log() can append the filename directly. The
   * default is "logs" plus the platform separator.
   */
  protected String           logDirectory                  = 
   (new StringBuffer()).append(DEFAULT_LOGFILE_DIR).append(File.separator).toString();
  
  protected FileWriter 	   fileWriter                    = null;
  protected LogWriterCloser  closer                        = LogWriterCloser.getInstance();
  protected Object           lockObject                    = new Object();

  /**
   * Implements the LogListener's log method -- writes an entry to the
   * log file.
   */
  public void log(String componentCode, String logString, int debugLevel) {
    // Entries below the threshold are dropped before any formatting or file work.
    if (debugLevel >= getDebugThreshold()) {
      // The log entry can't span multiple lines, so we'll replace any
      // occurrence of extraneous carriage returns and line returns with 
		  // blank spaces.
      logString = logString.replace('\r', ' ');
      logString = logString.replace('\n', ' ');
      
      // cal is refreshed for every entry. needNewFile() and generateFilename() both read this same
      // instance, so the new filename matches the day that triggered the rollover.
      cal = Calendar.getInstance();
      boolean newFile = needNewFile();
      // If we need to start a new log file, cycle over it now.
      if (newFile) {  
		    // Closing the writer under the lock forces the next writeLogEntry() to reopen, which
		    // picks up the new name because files are opened lazily.
		    synchronized (lockObject) {
          logFilename = generateFilename(); 
          closeFile();
		    }
        debug("logf", (new StringBuffer("New log file: "))
         .append(logFilename).toString());
		  }
		  // A log entry consists of the product code, a timestamp, the
		  // component code and the log text.
			StringBuffer buffer = new StringBuffer(80);
			buffer.append(version.getProductCode());
			buffer.append(' ');
      buffer.append(generateTimestamp());
			buffer.append(' ');
			buffer.append(componentCode);
			buffer.append(": ");
			buffer.append(logString);
			// CR and LF were replaced with spaces above, so each entry is exactly one
			// CRLF-terminated line.
			buffer.append("\r\n");
      
      try {
        writeLogEntry(new StringBuffer().append(logDirectory)
          .append(logFilename).toString(), buffer.toString());
      }
      catch (IOException e) {
	      // A write failure is printed to stdout and the entry is lost. log() never propagates an
	      // IOException.
	      System.out.println(e);
      }
    }
  }
  
  /**
   * Closes the current file.
   */
  public void closeFile() {
		synchronized (lockObject) {
			try { 
				if (fileWriter != null) {
          fileWriter.close();
        } 
			}
			catch (IOException ioexc) { 
        debug("logf", "IOException while closing log file!");
		  }
      // The writer is nulled even when close() fails, so the next write opens a fresh writer.
      fileWriter = null;
    }  
  }
  
  /**
   * Closes the current file (specifying a log message).
   */
  public void closeFile(String statement) {
    // The statement is written into the file that is about to be closed.
    log("logf", statement);
    closeFile();
  }
  
  /**
   * Simply indicates if the FileWriter is null. 
   */
  public boolean isOpen() {
    return (fileWriter != null);
  }

	private final void setLogFilenamePrefix(String prefixString) {
		logFilenamePre = prefixString;
	}

	private final void setLogFilenameSuffix(String suffixString) {
		logFilenameSuf = suffixString;
	}

	private final void setLogfileDirectory(String dir) {
		// If the parameter already ends with a separator
		// then we can just assign it directly.
		if (dir.endsWith(File.separator)) {
			logDirectory = dir;
		}
		// If the parameter doesn't end with a separator
		// then we tack it on.
		else {
			logDirectory = (new StringBuffer())
 		  	.append(dir)
 		  	.append(File.separator).toString();
		}
	}

  private final boolean needNewFile() {
  	// Only the day of the month is compared, and lastDay is updated as a side effect. A true
  	// result is returned once per change of day.
  	int currentDay = cal.get(Calendar.DAY_OF_MONTH);
  	if (currentDay != lastDay) {
      lastDay = currentDay;
  		return true;
  	}
    return false;
  }

  /**
   * Writes the log entry to the output file.
   */
  private final boolean writeLogEntry(String filename, String line)
      throws IOException 
  {
    // Notify the closer that this listener is being accessed.
    closer.access(this);
    
    // If the fileWriter is null, we'll need to open a file first.
    synchronized (lockObject) {
	    // openFile() leaves fileWriter null on failure, in which case nothing is written and false
	    // is returned.
	    if (fileWriter == null) { openFile(filename); }
	    // Now write the log entry line.
	    if (fileWriter != null) {
	      fileWriter.write(line);
	      // Each entry is flushed immediately rather than held in the writer's buffer.
	      fileWriter.flush();
	      return true;
	    }
		}
    return false;
  }
  
  /**
   * Open a log file for appending. 
   */
  private final void openFile(String filename) {
    try {
      // Append mode means reopening the same day's file continues it instead of truncating it.
      fileWriter = new FileWriter(filename, true);      
    }
		// Catch the IO exception from FileWriter, but then can't do
		// nuthin'.
    catch (IOException ioexc) {
			System.out.println(new StringBuffer("logfCannot open log: ")
				.append(filename).toString());
    }
  }

  /**
   * Generates (or re-generates) a logfile name from the Calendar, logFilenamePre,
   * and logFilenameSuf.
   *
   * @return the generated filename.
   */
  private final String generateFilename() {
      // Produces prefix + YYYY-MM-DD + suffix + ".log".
      StringBuffer buffer = new StringBuffer(30);
      buffer.append(logFilenamePre);
	    buffer.append(zeroPad(cal.get(Calendar.YEAR), 4));
	    buffer.append('-');
	    // Calendar.MONTH is zero-based, hence the +1.
	    buffer.append(zeroPad(cal.get(Calendar.MONTH) + 1, 2));
	    buffer.append('-');
	    buffer.append(zeroPad(cal.get(Calendar.DAY_OF_MONTH), 2));
      buffer.append(logFilenameSuf);
      buffer.append(DEFAULT_LOGFILE_EXT);
      return buffer.toString();
  }
  
  /**
   * Constructor.
   */
  public FileLogListener(
    String      directory, 
    String      filenamePrefix, 
    String      filenameSuffix,
    int         threshold,
    Version     version)
  {
  	// Set the log file parameters.
    setLogfileDirectory(directory);
  	setLogFilenamePrefix(filenamePrefix);
    setLogFilenameSuffix(filenameSuffix);
    setDebugThreshold(threshold);
    setVersion(version);
  }

} // End FileLogListener
