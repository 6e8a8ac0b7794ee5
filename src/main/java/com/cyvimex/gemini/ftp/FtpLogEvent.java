package com.cyvimex.gemini.ftp;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.gemini.email.outbound.EmailServicer;
import com.cyvimex.helper.DateHelper;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.util.SimpleGZip;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Scheduler Event definition object which zips the web log and ships it off
 * via FTP.
 *
 */
public class FtpLogEvent extends ScheduledEvent {

  /* ------------------------ Default Attribute Values ------------------------ */

  public static final String LOCAL_COMPONENT_CODE = "eFTP";

  public static final String DEFAULT_USERNAME = "anonymous";
  public static final String DEFAULT_PASSWORD = "";
  public static final String DEFAULT_STARTDIR = "/";
  /**
   * The local directory is joined directly to file names, so it must end with a path separator.
   */
  public static final String DEFAULT_LOCALDIR = "C:\\";

  public static final String DEFAULT_TRANSFERTIME = "01:00:00";

  public static final String DEFAULT_WEBLOGADDRESS     = "weblog@mail.example";
  public static final String DEFAULT_WEBLOGFROMADDRESS = "weblog@mail.example";

  public static final String RLOG_PREFIX = "ex";

  /**
   * Set in configure(), which must run before any debug() or execute() call.
   */
  private ComponentLog       log;
  private Scheduler          scheduler;

  private String             ftpTimeStr;             // The initial start time string
  private Date               ftpTime;                // The computed first start time
  private FtpServer        ftpServer;
  private String             weblogDir;
  private String             weblogAddress;
  private String             weblogFromAddress;
  private EmailServicer mailserver;

  /* ------------------------- Initialization Methods ------------------------- */

  /**
   * Configure this FTP event.
   */
  public void configure(EnhancedProperties props, GeminiApplication application) {
    // Read the parameters from the properties.

    log = application.getLog( LOCAL_COMPONENT_CODE );
    log.debug("CONFIGURE " + LOCAL_COMPONENT_CODE);
    mailserver = application.getEmailServicer();

    String server   = props.getProperty("WebLogFTPServer");
    String username = props.getProperty("WebLogFTPUsername",DEFAULT_USERNAME);
    String password = props.getProperty("WebLogFTPPassword",DEFAULT_PASSWORD);
    String startDir = props.getProperty("WebLogFTPDir",DEFAULT_STARTDIR);

    // Note that the Local Dir defaults to the root of the C drive.
    weblogDir       = props.getProperty("WebLogLocalDir",DEFAULT_LOCALDIR);
    // Server may be null when WebLogFTPServer is absent; the upload is then skipped.
    ftpServer       = new FtpServer(server,username,password,startDir);
    ftpTimeStr      = props.getProperty("WebLogTransferTime",DEFAULT_TRANSFERTIME);
    weblogAddress   = props.getProperty("WebLogAddress",DEFAULT_WEBLOGADDRESS);
    weblogFromAddress   = props.getProperty("WebLogFromAddress",DEFAULT_WEBLOGFROMADDRESS);
  }

  /**
   * Compute the proper time for the event.
   */
  private Date computeDate() {
    // Only hour, minute and second are set below, so the date stays today and milliseconds keep
    // the current value.
    Calendar  newEventTime = DateHelper.getCalendarInstance();

    try {
      int tokenCount = 0;
      StringTokenizer st = new StringTokenizer(ftpTimeStr,":");

      while (st.hasMoreTokens()) {
        int nextNumber = Integer.parseInt( st.nextToken() );

        // Tokens after the third are ignored; missing ones leave that field at the current time.
        if (tokenCount == 0)
          newEventTime.set( Calendar.HOUR_OF_DAY,nextNumber);
        else if (tokenCount == 1)
          newEventTime.set( Calendar.MINUTE,nextNumber);
        else if (tokenCount == 2)
          newEventTime.set( Calendar.SECOND,nextNumber);
        tokenCount++;
      }
    } catch (Exception e) {
      // Problem, set to our default.
      int tokenCount = 0;
      // Any parse failure restarts from the default, overwriting fields already set, so "25:xx"
      // becomes 01:00:00.
      StringTokenizer st = new StringTokenizer(DEFAULT_TRANSFERTIME,":");

      while (st.hasMoreTokens()) {
        int nextNumber = Integer.parseInt( st.nextToken() );

        if (tokenCount == 0)
          newEventTime.set( Calendar.HOUR_OF_DAY,nextNumber);
        else if (tokenCount == 1)
          newEventTime.set( Calendar.MINUTE,nextNumber);
        else if (tokenCount == 2)
          newEventTime.set( Calendar.SECOND,nextNumber);
        tokenCount++;
      }

      // Now we've set it to the default value.
    }

    return newEventTime.getTime();
  }

  /**
   * Gets the default scheduled time for this application event.  This is
   * the initial scheduled time set on startup before any schedule() call
   * is allowed to change it.
   */
  @Override
  public long getDefaultScheduledTime() {
    return getScheduledTime();
  }

  /**
   * Gets the scheduled time for this application event.
   */
  @Override
  public long getScheduledTime() {
    // Computed once, then moved on by each run's reschedule.
    if (ftpTime == null)
      ftpTime = computeDate();
    return ftpTime.getTime();
  }

  /**
   * Indicates whether this event requires its own thread.
   */
  @Override
  public boolean requiresOwnThread() {
    return true;
  }

  /* --------------------------- Support Methods ----------------------------- */

  /**
   * Output a debug message without an exception.
   */
  protected void debug(String s) {
    debug ( s, null );
  }

  /**
   * Output a debug message with an exception.  If an exception is provided,
   * then its stack trace will also be printed.
   */
  private void debug(String s, Exception e) {
    log.debug(s);
    if (e != null) {
      e.printStackTrace();
      log.debug(e.toString());
    }
  }

  public String getFilePath() {
    return weblogDir;
  }

  /**
   * Return the base name of yesterday's log file.
   */
  private String getBaseFileName() {
    Date today = new Date();
    // One day is 86,400,000 ms, so the name always refers to the previous calendar day.
    Date yesterday = new Date(today.getTime() - (1000*60*60*24));
    Calendar cal = DateHelper.getCalendarInstance();
    StringBuffer buffer = new StringBuffer();
    cal.setTime( yesterday );
    String year = StringHelper.padZero( cal.get(Calendar.YEAR), 2);
    // A four-digit year keeps its last two digits, giving names like "ex" + yy + mm + dd.
    year = year.substring(2,year.length());
    buffer.append( RLOG_PREFIX );
    buffer.append( year );
    // Calendar months start at zero, so index 2 becomes "03".
    buffer.append( StringHelper.padZero( cal.get(Calendar.MONTH) + 1, 2) );
    buffer.append( StringHelper.padZero( cal.get(Calendar.DAY_OF_MONTH), 2) );

    return buffer.toString();
  }

  /**
   * Return the name of the log file.
   */
  private String getLogfileName() {
    StringBuffer buffer = new StringBuffer( getBaseFileName() );

    buffer.append( ".log" );

    return buffer.toString();
  }

  /**
   * Return the name of the zip file.
   */
  public String getZipfileName() {
    StringBuffer buffer = new StringBuffer( getBaseFileName() );

    buffer.append( ".zip.gz" );

    return buffer.toString();
  }

  /**
   * Execute the event.
   */
  @Override
  public void execute(Scheduler applicationScheduler) {
    this.scheduler = applicationScheduler;

    doTransfer(ftpServer);
  }

  /**
   * Do the transfer.
   */
  private boolean doTransfer(FtpServer server) {
    boolean returnValue = true;

    // The gzip output is expected at the .zip.gz name that getZipfileName() builds for the same
    // base.
    zipFile( getFilePath() + getLogfileName() );

    FTPUpload myTransfer = new FTPUpload(server, getFilePath() + getZipfileName(), this);
    try {
      myTransfer.run();
    } catch (FtpFailureException e) {
      e.printStackTrace();
      if (e.getWrappedException() != null) {
        e.getWrappedException().printStackTrace();
      }
      returnValue = false;
    } finally {
      // Repeats any disconnect done in run(); a second call is harmless because errors are
      // swallowed.
      myTransfer.disconnect();
    }

    reschedule(scheduler, Calendar.DATE, 1);
    ftpTime = new Date(super.getScheduledTime());
    String subject; String body;
    if (returnValue) {
      debug("::doTransfer successfully transferrred " + getFilePath() + getZipfileName());
      subject = "Weblog successfully transferred";
      body = "Weblog successfully transferred " +
          getFilePath() + getZipfileName() + " as of " + new Date();
    } else {
      debug("::doTransfer failed to transfer " + getFilePath() + getZipfileName());
      subject = "Weblog transfer failed";
      body = "Weblog transfer failed for " +
          getFilePath() + getZipfileName() + " as of " + new Date();
    }
    // A notice is mailed on both success and failure, with the outcome in the subject.
    EmailPackage email = new EmailPackage(subject, body,
    		weblogFromAddress, weblogAddress);

    mailserver.sendMail(email);
    return returnValue;
  }

  /**
   * Zip a file.
   */
  private void zipFile(String fileName) {
    SimpleGZip.zip(fileName);
  }

}  // End FtpLogEvent class
