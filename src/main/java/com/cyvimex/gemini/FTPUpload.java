/*
 * Uploads one local file to an FTP server with the ORO FTPClient, storing it under the event's zip
 * file name. run creates a fresh client, then calls connect, login and upload in that order. On
 * failure each of these disconnects and throws FTPFailureException, wrapping any cause. The
 * FTPLogEvent agent supplies debug logging and the remote file name.
 */
package com.cyvimex.gemini;

import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPReply;

import java.io.FileInputStream;

class FTPUpload
{
	private FTPLogEvent agent;
	
    private String fileToUpload;
    private FTPServer ftpServer;
	private FTPClient ftp;
    
	/**
	 * Disconnects
	 */
	public void disconnect()
	{
		try
		{
			// Any exception is dropped, so this can be called repeatedly, on an unconnected
			// client, or with ftp still null.
			ftp.disconnect();
		}
		catch (Exception e) {}

	}
	
    
	private final void connect() 
	throws
		FTPFailureException
	{
		//connect to server
		try 
		{
		    ftp.connect(ftpServer.getServerName());
		    agent.Debug("FTPUpload::run Connected to " + ftpServer.getServerName() );

		    // After connection attempt, you should check the
		    // reply code to verify success.
		    if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) 
		    {
				// A non-2xx reply means refusal. The exception thrown here is caught just below,
				// which disconnects again and rethrows it wrapped.
				disconnect();
				throw new FTPFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload);

		    }
		}
		catch (Exception e)
		{
			disconnect();
			throw new FTPFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload, e);
		}
		//end connect
	}
	
	private final void login() 
    throws
    	FTPFailureException
	{
		try 
		{
		  	if( !ftp.login(ftpServer.getUserName(),ftpServer.getPassword()) ) 
			{
	            // Rejected credentials mean logging out and dropping the connection. As in
	            // connect, the catch below rewraps this exception.
	            ftp.logout();
				disconnect();
				throw new FTPFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload + "Couldn't log in.");

		    }
		}
		catch (Exception e)
		{
			disconnect();
			throw new FTPFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload, e);
		}		
	}
	
	private final void upload()
	throws
	    FTPFailureException
	{
		int reply;
		try 
		{
             // We want binary data transfer
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			
			// A false result is only logged, since the directory may already exist, and
			// changeWorkingDirectory runs either way.
			if( !ftp.makeDirectory(ftpServer.getStartDir()) )
			{
				agent.Debug("FTPUpload::run Problem creating directory: " + ftpServer.getStartDir() + " or it already exists" );
			}
			
			ftp.changeWorkingDirectory(ftpServer.getStartDir());
			
			agent.Debug("FTPUpload::run Sending file: " + fileToUpload + " as " + agent.getZipfileName());
			// Stored under the bare zip name inside the start directory, not under the local path.
			// The name is recomputed from the clock here.
			ftp.storeFile(agent.getZipfileName(), new FileInputStream(fileToUpload));	    	
			// Read before logout, which replaces the last reply code.
			reply = ftp.getReplyCode();
			ftp.logout();
		}
		catch (Exception e)
		{
			disconnect();
			throw new FTPFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload, e);		
		}		
		
	    if (!FTPReply.isPositiveCompletion(reply)) 
	    {
			disconnect();
			throw new FTPFailureException("FTPUpload::run didn't let us upload! " + fileToUpload + " " + ftp.getReplyCode());
	    }
	}
	
	public void run() throws FTPFailureException
	{
		//if server is not specified, then don't try to transfer
		if( ftpServer == null || ftpServer.getServerName() == null || ftpServer.getServerName().equals("") ) return;
		
        // Each run gets a new client, so connect, login and upload below all act on this run's
        // session.
        ftp = new FTPClient();
        
        connect();
	    login();
	    upload();
       	disconnect();							        		
	}
	
	public FTPUpload( FTPServer ftpServer, String fileToUpload, FTPLogEvent agent ) 
	{
		this.agent 		= agent;
		this.fileToUpload 	= fileToUpload;
		this.ftpServer 		= ftpServer;
	}
}
