/*
 * Immutable holder for the FTP host name, login credentials and remote directory. FTPUpload reads
 * it, and a null or empty host name makes the upload skip entirely.
 */
package com.cyvimex.gemini;

public class FTPServer
{
    private	String server;
    private	String userName;
    private String password;
    private String startDir;

    public	String getServerName() { return server; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public String getStartDir() { return startDir; }
    
    
    public FTPServer( String server, String userName, String password, String startDir )
    {
    	this.server 	= server;
    	this.userName 	= userName;
    	this.password	= password;
    	this.startDir	= startDir;
    }
    
}
