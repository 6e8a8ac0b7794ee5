/*
 * Starts an Apache FtpServer and a GreenMail SMTP server on free local ports before each test,
 * then checks FtpLogEvent, which compresses yesterday's web log, uploads it and mails the outcome,
 * and FtpUploader on its own. An Ftplet records each incoming FTP command line in commands, so
 * tests can check which commands reached the server, or that none did. Both FTP users share one
 * home directory: weblog may write, while reader has no authorities. props holds the mail, FTP and
 * log settings that configuredEvent hands to a StandardApplication and the event; tests change
 * props before calling it.
 */
package com.cyvimex.gemini.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvimex.gemini.StandardApplication;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.util.EnhancedProperties;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The nightly web-log upload and FtpUploader, against an FTP and an SMTP server on localhost.
 */
public class FtpTransferTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Synchronized because the Ftplet adds from server threads while the test thread reads.
   */
  private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
  private org.apache.ftpserver.FtpServer ftp;
  private GreenMail smtp;
  private String ftpAddress;
  private File home;
  private File logDir;
  private EnhancedProperties props;

  /**
   * Binding to port 0 lets the system pick a free port; the socket is closed so the server can
   * bind it.
   */
  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  @Before
  public void setUp() throws Exception {
    home = tmp.newFolder("home");
    logDir = tmp.newFolder("logs");
    int ftpPort = freePort();
    ftpAddress = "127.0.0.1:" + ftpPort;
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(ftpPort);
    factory.addListener("default", listener.createListener());
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    // WritePermission lets weblog store files; reader, with no authorities, can log in but not
    // store.
    users.save(user("weblog", Collections.<Authority>singletonList(new WritePermission())));
    users.save(user("reader", Collections.<Authority>emptyList()));
    factory.setUserManager(users);
    // Returning DEFAULT lets each command run normally after it is recorded.
    factory.getFtplets().put("record", new DefaultFtplet() {
      @Override
      public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
        commands.add(request.getRequestLine());
        return FtpletResult.DEFAULT;
      }
    });
    ftp = factory.createServer();
    ftp.start();

    int smtpPort = freePort();
    smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    smtp.start();
    props = new EnhancedProperties();
    props.setProperty("Gemini.MailServer", "127.0.0.1");
    props.setProperty("Gemini.MailServerPort", String.valueOf(smtpPort));
    props.setProperty("WebLogFTPServer", ftpAddress);
    props.setProperty("WebLogFTPUsername", "weblog");
    props.setProperty("WebLogFTPPassword", "secret");
    props.setProperty("WebLogFTPDir", "/logs");
    props.setProperty("WebLogLocalDir", logDir.getPath() + File.separator);
    props.setProperty("WebLogTransferTime", "00:00:00");
    props.setProperty("WebLogAddress", "admin@mail.example");
  }

  private BaseUser user(String name, List<Authority> authorities) {
    BaseUser user = new BaseUser();
    user.setName(name);
    user.setPassword("secret");
    user.setHomeDirectory(home.getPath());
    user.setAuthorities(authorities);
    return user;
  }

  @After
  public void tearDown() {
    ftp.stop();
    smtp.stop();
  }

  /** Writes yesterday's web log and returns its base name, "ex" + yyMMdd. */
  private String writeYesterdaysLog() throws Exception {
    // 86400000 ms is one day, so the name is "ex" followed by yesterday's date as six digits.
    String base = "ex" + new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
    Files.write(new File(logDir, base + ".log").toPath(), "GET / 200\n".getBytes(StandardCharsets.US_ASCII));
    return base;
  }

  private FtpLogEvent configuredEvent() {
    StandardApplication app = new StandardApplication();
    // The application is configured with the same props before the event, which uses its mail
    // settings.
    app.getConfigurator().configure(props);
    FtpLogEvent event = new FtpLogEvent();
    event.configure(props, app);
    return event;
  }

  private String mailedSubject() throws Exception {
    // Waits up to five seconds for one mail; only the first one's subject is returned.
    assertTrue(smtp.waitForIncomingEmail(5000, 1));
    return smtp.getReceivedMessages()[0].getSubject();
  }

  @Test
  public void logEventUploadsYesterdaysLogAtItsTimeAndReschedules() throws Exception {
    String base = writeYesterdaysLog();
    FtpLogEvent event = configuredEvent();
    Scheduler scheduler = new Scheduler(50);
    scheduler.scheduleEvent(event);
    // The expected next run is taken from the time scheduled before the scheduler starts, one day
    // later.
    Calendar next = Calendar.getInstance();
    next.setTimeInMillis(event.getScheduledTime());
    next.add(Calendar.DATE, 1);
    scheduler.start();
    try {
      assertEquals("Weblog successfully transferred", mailedSubject());
    } finally {
      scheduler.stop();
    }
    // The upload lands in the logs folder of the FTP home as a .zip.gz file whose gunzipped
    // content equals the log.
    try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(new File(home, "logs/" + base + ".zip.gz")))) {
      assertArrayEquals("GET / 200\n".getBytes(StandardCharsets.US_ASCII), in.readAllBytes());
    }
    assertEquals(next.getTimeInMillis(), event.getScheduledTime());
  }

  @Test
  public void logEventWithoutServerSkipsTheUpload() throws Exception {
    String base = writeYesterdaysLog();
    // Without a server the event still compresses the log locally and mails success, and no FTP
    // command arrives.
    props.remove("WebLogFTPServer");
    configuredEvent().execute(new Scheduler(50));
    assertEquals("Weblog successfully transferred", mailedSubject());
    assertTrue(new File(logDir, base + ".zip.gz").isFile());
    assertTrue(commands.isEmpty());
  }

  @Test
  public void logEventWithWrongPasswordMailsTheFailure() throws Exception {
    writeYesterdaysLog();
    props.setProperty("WebLogFTPPassword", "wrong");
    configuredEvent().execute(new Scheduler(50));
    assertEquals("Weblog transfer failed", mailedSubject());
  }

  @Test
  public void logEventMailsTheFailureOfAStoreTheServerRefuses() throws Exception {
    writeYesterdaysLog();
    // The logs folder exists, so the failure comes from the store that reader may not make.
    assertTrue(new File(home, "logs").mkdir());
    props.setProperty("WebLogFTPUsername", "reader");
    configuredEvent().execute(new Scheduler(50));
    assertEquals("Weblog transfer failed", mailedSubject());
  }

  @Test
  public void uploaderSendsUnderChosenNameInBinaryAndAscii() throws Exception {
    File source = tmp.newFile("report.txt");
    Files.write(source.toPath(), "a\nb\n".getBytes(StandardCharsets.US_ASCII));
    // FtpServer here is this package's server description, not the Apache class held in the ftp
    // field; the file goes to /out under the name binary.txt.
    new FtpUploader(new FtpServer(ftpAddress, "weblog", "secret", "/out"), source.getPath(), "binary.txt").run();
    // An empty directory stores the file in the home directory itself.
    FtpUploader ascii = new FtpUploader(new FtpServer(ftpAddress, "weblog", "secret", ""), source.getPath(), "ascii.txt");
    ascii.setASCII();
    ascii.run();
    assertArrayEquals("a\nb\n".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(new File(home, "out/binary.txt").toPath()));
    assertTrue(new File(home, "ascii.txt").isFile());
    List<String> transfers = new ArrayList<String>();
    // Only TYPE and STOR lines are kept: binary mode sends TYPE I, and setASCII switches the
    // second upload to TYPE A.
    for (String command : commands) {
      if (command.startsWith("TYPE") || command.startsWith("STOR")) {
        transfers.add(command);
      }
    }
    assertEquals(List.of("TYPE I", "STOR binary.txt", "TYPE A", "STOR ascii.txt"), transfers);
  }

  @Test
  public void uploaderReportsAStoreTheServerRefuses() throws Exception {
    File source = tmp.newFile("report.txt");
    try {
      // reader may not store, so run must throw FtpFailureException.
      new FtpUploader(new FtpServer(ftpAddress, "reader", "secret", ""), source.getPath(), "x.txt").run();
      fail("a user without write permission stored a file");
    } catch (FtpFailureException expected) {
      assertTrue(expected.getMessage().contains("didn't let us upload"));
    }
  }
}
