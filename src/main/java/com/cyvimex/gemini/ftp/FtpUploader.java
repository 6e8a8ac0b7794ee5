package com.cyvimex.gemini.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import com.cyvimex.helper.StringHelper;

import java.io.FileInputStream;

/**
 * Class for handling FTP uploads.
 *
 */
public class FtpUploader {

  /* -------------------------- Private Members --------------------------- */

  private String fileToUpload;
  private String destinationFileName;
  private FtpServer ftpServer;
  private FTPClient ftp;
  private int uploadType;

  /* ------------------------------- Methods ------------------------------ */

  /**
   * Constructor.  
   */
  public FtpUploader(final FtpServer ftpServer, 
                      final String fileToUpload,
                      final String destinationFileName) {
    this.fileToUpload = fileToUpload;
    this.ftpServer    = ftpServer;
    this.destinationFileName = destinationFileName;
    // Binary is the default; call setASCII() before run() for text transfers.
    this.setBinary();
  }

  public void setASCII() {
    this.uploadType = FTP.ASCII_FILE_TYPE;
  }
  
  public void setBinary() {
    this.uploadType = FTP.BINARY_FILE_TYPE;
  }
  
  public int getUploadType() {
    return uploadType;
  }
  
  /**
   * Disconnect from the server if possible.
   */
  public void disconnect() {
    // Errors are ignored, including the null client before run(), so this is safe to repeat.
    try { ftp.disconnect(); } 
    catch (Exception e) { }
  }

  /**
   * Connect to the specified server.
   */
  private void connect() throws FtpFailureException {
    try { 
      ftp.connect( ftpServer.getHostName(), ftpServer.getPort() );
      if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
        disconnect();
        // This exception is caught by the catch below and rewrapped, so the thrown one always
        // carries a cause.
        throw new FtpFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload);
      }
    } catch (Exception e) { 
      disconnect();
      throw new FtpFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload, e);
    }
  }

  /**
   * Login to the server.
   */
  private void login() throws FtpFailureException {
    try {
      if (!ftp.login(ftpServer.getUserName(), ftpServer.getPassword())) {
        ftp.logout();
        disconnect();
        throw new FtpFailureException(
        		"FTPUpload::run FTP server refused connection for "
                + fileToUpload + "Couldn't log in.");
      }
    } catch (Exception e) {
      disconnect();
      throw new FtpFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload, e);
    }
  }

  /**
   * Upload the file.
   */
  private void upload() throws FtpFailureException {
    int uploadReply = -1;

    try {
      // Set the protocol type.
      ftp.setFileType(getUploadType());

      // If necessary, create and cd to the proper dir.
      if (ftpServer.getStartDir() != null && 
    		  !ftpServer.getStartDir().equalsIgnoreCase("")) {
      	// The result is ignored, so an existing directory does not stop the upload.
      	ftp.makeDirectory(ftpServer.getStartDir());
      	ftp.changeWorkingDirectory(ftpServer.getStartDir());
      }

      // Now store the file in the specified directory.
      // try-with-resources closes the stream even when storeFile throws.
      try (FileInputStream fis = new FileInputStream(fileToUpload)) {
        ftp.storeFile(getDestinationFileName(), fis);
      }
      uploadReply = ftp.getReplyCode();

      ftp.logout();
    } catch (Exception e) {
      disconnect();
      throw new FtpFailureException("FTPUpload::run FTP server "
      		+ "refused connection for " + fileToUpload, e);
    }

    if (!FTPReply.isPositiveCompletion(uploadReply)) {
      disconnect();
      throw new FtpFailureException("FTPUpload::run didn't let us upload! "
          + fileToUpload + " " + ftp.getReplyCode() );
    }
  }

  /**
   * Run all.  A minimal amount of information is needed to perform
   * the upload.
   */
  public void run() throws FtpFailureException {
    // With no server or an empty server name, run() returns without connecting or throwing.
    if (ftpServer != null && !StringHelper.isEmpty(ftpServer.getServerName())) {
      ftp = new FTPClient();
      connect();
      login();
      upload();
      disconnect();
    }
  }

  /**
   * @return the destinationFileName
   */
  public String getDestinationFileName() {
    return destinationFileName;
  }

  /**
   * @param destinationFileName the destinationFileName to set
   */
  public void setDestinationFileName(String destinationFileName) {
    this.destinationFileName = destinationFileName;
  }

}   // End FtpUploader class
