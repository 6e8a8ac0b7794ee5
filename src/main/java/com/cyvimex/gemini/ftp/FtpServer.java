package com.cyvimex.gemini.ftp;

import org.apache.commons.net.ftp.FTP;

/**
 * Container class that is used for passing around a group of values that describe an FTP server.
 * Lot of get methods, no logic.
 */
public class FtpServer {

    /* ------------------------------- Members -------------------------------- */

    private String server;
    /**
     * Stored as given; null is kept and left for the uploaders to handle.
     */
    private String userName;
    private String password;
    private String startDir;

    /* ------------------------------- Methods -------------------------------- */

    /**
     * Constructor.
     */
    public FtpServer(String server, String userName, String password, String startDir) {
        // Fields are set only here, since the class has no setters.
        this.server = server;
        this.userName = userName;
        this.password = password;
        this.startDir = startDir;
    }

    /**
     * Return the name of the server.
     */
    public String getServerName() {
        return server;
    }

    /**
     * Return the host of the server, which may be named as "host:port".
     */
    public String getHostName() {
        int colon = server.lastIndexOf(':');
        return colon < 0 ? server : server.substring(0, colon);
    }

    /**
     * Return the port named after a colon in the server name, or the FTP port 21.
     */
    public int getPort() {
        int colon = server.lastIndexOf(':');
        return colon < 0 ? FTP.DEFAULT_PORT : Integer.parseInt(server.substring(colon + 1));
    }

    /**
     * Return the user name for the server.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Return the password for the server.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Return the starting directory.
     */
    public String getStartDir() {
        return startDir;
    }

}  // End FtpServer class
