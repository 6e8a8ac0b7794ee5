/*
 * Scheduled event that once a day gzips the previous day's web log, uploads it by FTP and emails
 * the outcome. configure must run first: it fills the static fields that every instance shares,
 * including the FTPServer built from the properties and the transfer time string. The scheduler
 * asks getScheduledTime, which parses that string once into the cached static ftpTime. It then
 * calls execute in a thread of its own. execute stores the scheduler and runs doTransfer, which
 * zips the log, hands the result to FTPUpload, moves ftpTime forward one date and schedules this
 * event again before mailing success or failure.
 */
package com.cyvimex.gemini;

import com.cyvimex.ComponentLog;
import com.cyvimex.EnhancedProperties;
import com.cyvimex.ScheduledEvent;
import com.cyvimex.Scheduler;
import com.cyvimex.SimpleDate;
import com.cyvimex.SimpleGZip;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.gemini.email.outbound.EmailServicer;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class FTPLogEvent
    extends ScheduledEvent
{

	public static final String COMPONENT_CODE = "eFTP";
	
	public static final String DEFAULT_USERNAME = "anonymous";
	public static final String DEFAULT_PASSWORD = "";
	public static final String DEFAULT_STARTDIR = "/";
	public static final String DEFAULT_LOCALDIR = "C:\\";
	public static final String DEFAULT_TRANSFERTIME = "01:00:00";
	public static final String DEFAULT_WEBLOGADDRESS = "weblog@mail.example";
	public static final String DEFAULT_WEBLOGFROMADDRESS = "weblog@mail.example";
	
	/**
	 * Prefix of the log file names
	 */
	public static final String RLOG_PREFIX = "ex";
	
    /**
     * All state is static, so every instance shares one configuration and one next transfer time,
     * and a second configure call replaces them for all instances.
     */
    protected static ComponentLog log;
    protected static BasicInfrastructure inf;
    protected static GeminiApplication application;
    protected static Scheduler scheduler;
	/**
	 * Colon-separated hour, minute and second, parsed by computeDate.
	 */
	private static String ftpTimeStr;
    /**
     * Null until getScheduledTime first runs; after that only doTransfer moves it, one date per
     * run.
     */
    private static SimpleDate ftpTime;
    private static FTPServer ftpServer;
	private static String weblogDir;
	private static String weblogAddress;
	private static	String weblogFromAddress;
	private static	EmailServicer mailserver;
	    
    public static void configure( EnhancedProperties props, GeminiApplication application )
    {
    	log = application.getLog(COMPONENT_CODE);
    	log.debug("CONFIGURE eFTP");
    	inf = application.getInfrastructure();
    	
    	mailserver = application.getEmailServicer();
        		
    	// This key has no default, so a missing value passes on as null and FTPUpload then skips
    	// the transfer.
    	String server = props.getProperty("WebLogFTPServer");
	    String username = props.getProperty("WebLogFTPUsername", DEFAULT_USERNAME);
    	String password = props.getProperty("WebLogFTPPassword", DEFAULT_PASSWORD);
    	String startDir = props.getProperty("WebLogFTPDir", DEFAULT_STARTDIR );    	
    	// Joined to file names by plain concatenation, so it must end with a path separator, as
    	// the default does.
    	weblogDir = props.getProperty("WebLogLocalDir", DEFAULT_LOCALDIR );    	    

    	ftpServer = new FTPServer(server,username,password, startDir);
    	ftpTimeStr = props.getProperty("WebLogTransferTime", DEFAULT_TRANSFERTIME);
    	weblogAddress = props.getProperty("WebLogAddress", DEFAULT_WEBLOGADDRESS);
    	weblogFromAddress = props.getProperty("WebLogFromAddress", DEFAULT_WEBLOGFROMADDRESS);

    	
    }
    
	/**
	 * Method that computes date next transfer time
	 * @return
	 */
	private final SimpleDate computeDate()
	{
	    SimpleDate newEventTime = new SimpleDate();
        Calendar newEventTimeCalendar = newEventTime.calendar;
        int tokenCount = 0;
        
	    try
	    {
	    	// Tokens map to hour, minute and second in that order, and tokens after the third are
	    	// ignored. "02:30" touches only hour and minute.
	    	StringTokenizer st = new StringTokenizer(ftpTimeStr, ":");
	    	while( st.hasMoreTokens() )
	    	{
	    		int timePart = Integer.parseInt(st.nextToken() );
	    		if( tokenCount == 0 ) newEventTime.adjust(Calendar.HOUR_OF_DAY, timePart);
	    		else if( tokenCount == 1 ) newEventTime.adjust(Calendar.MINUTE, timePart);		    	
	    		else if( tokenCount == 2 ) newEventTime.adjust(Calendar.SECOND, timePart);
	    		
	    		tokenCount++;
	    	}

	    	return newEventTime;
	    	
	    }
	    catch( Exception e )
	    {
	    	// A non-numeric part such as "1a" throws NumberFormatException and lands here, where
	    	// the same loop runs over DEFAULT_TRANSFERTIME instead.
	    	int tokenCount2 = 0;
	    	StringTokenizer stD = new StringTokenizer( DEFAULT_TRANSFERTIME, ":");
	    	while( stD.hasMoreTokens() )
	    	{
	    		int timePart = Integer.parseInt(stD.nextToken() );
	    		
	    		if( tokenCount2 == 0 ) newEventTime.adjust(Calendar.HOUR_OF_DAY, timePart);
	    		else if( tokenCount2 == 1 ) newEventTime.adjust(Calendar.MINUTE, timePart);		    	
	    		else if( tokenCount2 == 2 ) newEventTime.adjust(Calendar.SECOND, timePart);
	    		
	    		tokenCount2++;
	    	}
	    	
	    	return newEventTime;
	    }	    
	}
	
    public long getDefaultScheduledTime()
    {
        return getScheduledTime();
    }
    
    /**
     * Returns the time of the next transfer, computing it on first use
     */
    public long getScheduledTime()
    {
        if ( ftpTime == null  )
        {
            ftpTime = computeDate();
        }
        return ftpTime.getAsLong();
    }
    
    /**
     * This event requires its own thread to run in upon execution.
     * @return true
     */
    public boolean requiresOwnThread()
    {
        return true;
    }
    
    protected void Debug( String s )
    {
        Debug( s, null );
    }
    
    /**
     * Prints the stack trace to standard error as well as logging the exception text.
     */
    private final void Debug( String s, Exception e )
    {
        log.debug( s );
        if ( e != null )
        {
            e.printStackTrace();
            log.debug( e.toString() );
        }
    }    
    
    /**
     * Method that gets the file path for Weblog data
     * @return
     */
    public String getFilePath()
    {
    	return weblogDir;
    }
    
    /**
     * Method that computes the base name of yesterday's log file
     * @return
     */
	private final String getBaseFileName()
	{
	    Date today = new Date();
	    // Goes back one day, 86,400,000 ms, from now. The name is recomputed on every call, so it
	    // follows the clock at the moment of the call.
	    Date yesterday = new Date( today.getTime() - (24*60*60*1000) );
	    
	    Calendar cal = Calendar.getInstance();
	    StringBuffer buffer = new StringBuffer();
	    
	    cal.setTime(yesterday);
	    // Padding a four-digit year changes nothing, and the substring keeps its last two digits.
	    // With month and day padded, the result is ex followed by YYMMDD, two digits each.
	    String year = zeroPad(cal.get(Calendar.YEAR), 2);
	    year = year.substring(2, year.length() );
	    
	    buffer.append( RLOG_PREFIX );
	    buffer.append( year );
	    // Calendar months start at zero, hence the plus one.
	    buffer.append( zeroPad((cal.get(Calendar.MONTH)+1), 2) );
	    buffer.append( zeroPad(cal.get(Calendar.DAY_OF_MONTH), 2) );

	    return buffer.toString();
	}
	
    /**
     * Method that computes the name of log file to use
     * @return
     */
	private final String getLogfileName()
	{
		StringBuffer buffer = new StringBuffer(getBaseFileName());
		buffer.append( ".log" );
		return buffer.toString();

	}

    /**
     * Method that computes the name of the zipped log file
     * @return
     */
	public String getZipfileName()
	{
		StringBuffer buffer = new StringBuffer(getBaseFileName());
		buffer.append( ".zip.gz" );
		return buffer.toString();

	}

	private static final String zeroPad( int number, int digits )
	{
		// Adds leading zeros until the length reaches digits, so 7 with 2 gives "07". Longer
		// numbers are kept whole, not cut.
		StringBuffer buffer = new StringBuffer(digits);
		buffer.append( number );
		while ( buffer.length() < digits )
		{
			buffer.insert( 0, "0" );
		}
		return buffer.toString();
	}
	
	
	public void execute( Scheduler scheduler )
	{
	    // Stored in the static field because doTransfer reschedules through it.
	    FTPLogEvent.scheduler = scheduler;
	    doTransfer(ftpServer);    
	}
	
	/**
	 * Does the weblog transfer and reschedules for next day
	 */
	private final boolean doTransfer(FTPServer server)
	{
	   boolean returnValue = true;

	    //first zip it up
	    zipFile(getFilePath() + getLogfileName());

		// The upload reads the local file named by getZipfileName, so it relies on zipFile having
		// produced that file.
		FTPUpload myTransfer = new FTPUpload(ftpServer, getFilePath() + getZipfileName(), this);
				
	    try
		{
			// When no server name is configured, run returns at once without throwing, so the run
			// still counts as a success.
			myTransfer.run();
		} 
	    catch (FTPFailureException e)
		{
			e.printStackTrace();
			if( e.getWrappedException() != null )
			{
				e.getWrappedException().printStackTrace();	    	
			}
			
			returnValue = false;

		}
	    finally 
	    {
	    	// Runs after success, failure or early return. disconnect swallows its own exceptions,
	    	// including the case where no client was created.
	    	myTransfer.disconnect();
	    }
	    
	    
	    //reschedule for next day
	    ftpTime.add(Calendar.DATE, 1);
	    // Rescheduling happens whatever the outcome, at the same time of day on the next date. It
	    // depends on getScheduledTime having already set ftpTime.
	    scheduler.scheduleEvent(this, ftpTime);
	    
	    String subject;
	    String body;
	    
	    if( returnValue )
	    {
	    	Debug("::doTransfer successfully transferrred " + getFilePath() + getZipfileName() );
	    	subject = "Weblog successfully transferred";
	    	body = "Weblog successfully transferred " + getFilePath() + getZipfileName() + " as of " + new Date();
	    }
	    else
	    {
	    	Debug("::doTransfer failed to transfer " + getFilePath() + getZipfileName() );
	    	subject = "Weblog transfer failed";
	    	body = "Weblog transfer failed for " + getFilePath() + getZipfileName() + " as of " + new Date();
	    }

    	EmailPackage email = new EmailPackage(subject, 
    	                                      body, 
    	                                      weblogFromAddress, 
    	                                      weblogAddress);
    	mailserver.sendMail(email);
    	
	    return returnValue;
	}
	
	/**
	 * Method that zips the file
	 * @param fileName
	 */
	private final void zipFile(String fileName)
	{
		SimpleGZip.zip(fileName);
	}
	
}
