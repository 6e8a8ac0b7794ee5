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
class FTPUpload {

  /* -------------------------- Private Members --------------------------- */

  private final FtpLogEvent agent;
  /**
   * Full local path of the file to send; FtpLogEvent builds it from its local directory plus the
   * zip name.
   */
  private final String fileToUpload;
  private final FtpServer ftpServer;
  /**
   * Created in run(); until then disconnect() hits a null client and the exception is swallowed.
   */
  private FTPClient ftp;

  /* ------------------------------- Methods ------------------------------ */

  /**
   * Constructor.  Only the FTP Event object knows how to properly handle the log
   * file names, so the FTP event is passed in to provide the needed info.
   */
  public FTPUpload(FtpServer ftpServer, String fileToUpload, FtpLogEvent agent) {
    this.agent        = agent;
    this.fileToUpload = fileToUpload;
    this.ftpServer    = ftpServer;
  }

  /**
   * Disconnect from the server if possible.
   */
  public void disconnect() {
    // Every failure is ignored so this can be called repeatedly from error paths and finally
    // blocks.
    try { ftp.disconnect(); } 
    catch (Exception e) {}
  }

  /**
   * Connect to the specified server.
   */
  private void connect() throws FtpFailureException {
    try { 
      ftp.connect( ftpServer.getHostName(), ftpServer.getPort() );
      agent.debug("FTPUpload::run Connected to " + ftpServer.getServerName());
      // The exception thrown below is caught by the catch that follows and rethrown with it as the
      // cause, so disconnect() runs twice.
      if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
        disconnect();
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
      // A false result from login() means the server answered but refused the credentials; logout
      // and disconnect release the session before failing.
      if (!ftp.login(ftpServer.getUserName(), ftpServer.getPassword())) {
        ftp.logout();
        disconnect();
        throw new FtpFailureException("FTPUpload::run FTP server refused connection for "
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
    int uploadReply=-1;
    FileInputStream fis = null;
    try {
      // Set the protocol type to binary.
      ftp.setFileType(FTP.BINARY_FILE_TYPE);

      // If necessary, create and cd to the proper dir.
      if (!ftp.makeDirectory(ftpServer.getStartDir())) {
        agent.debug("FTPUpload::run Problem creating directory: " + ftpServer.getStartDir() + " or it already exists");
      }
      ftp.changeWorkingDirectory(ftpServer.getStartDir());

      // Now store the file in the specified directory.
      agent.debug("FTPUpload::run Sending file: " + fileToUpload + " as " + agent.getZipfileName());
      fis = new FileInputStream(fileToUpload);
      ftp.storeFile(agent.getZipfileName(), fis);
      uploadReply = ftp.getReplyCode();
      ftp.logout();
    } catch (Exception e) {
      disconnect();
      throw new FtpFailureException("FTPUpload::run FTP server refused connection for " + fileToUpload, e);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception exc) {
          agent.debug("FTPUpload::run fail to close input stream " + exc);
        }
      }
    }

    if (!FTPReply.isPositiveCompletion(uploadReply)) {
      disconnect();
      throw new FtpFailureException("FTPUpload::run didn't let us upload! " + fileToUpload + " " + ftp.getReplyCode() );
    }
  }

  /**
   * Run all.  A minimal amount of information is needed to perform
   * the upload.
   */
  public void run() throws FtpFailureException {
    // With no server or an empty server name the upload is skipped without an error.
    if (ftpServer != null && !StringHelper.isEmpty(ftpServer.getServerName())) {
      ftp = new FTPClient();
      connect();
      login();
      upload();
      disconnect();
    }
  }

}   // End FTPUpload class
