/*
 * Checks that FileLogListener, once added to ComponentLog, writes a file named from the prefix,
 * today's date and the suffix, drops debug messages below its threshold, and logs its own opening
 * and closing lines. Listeners are held statically by ComponentLog, so the finally block removes
 * them to keep other tests from feeding this file.
 */
package com.cyvimex;

import static org.junit.Assert.*;

import com.cyvimex.log.ComponentLog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLogListenerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesDatedFileAtOrAboveThreshold() throws Exception
  {
    // 50 is the threshold here: a debug message at level 50 is written, one at 49 is not.
    FileLogListener listener = new FileLogListener(tmp.getRoot().getPath(), "app-", "-web", 50,
        new Version("Test Application", "TA", "TApp"));
    ComponentLog.addListener(listener);
    try
    {
      ComponentLog log = new ComponentLog("test");
      // The CR LF pair inside the message comes out as two spaces, keeping each entry on one line.
      log.debug("shown\r\nacross lines", 50);
      log.debug("hidden", 49);
      // log with no level passes the threshold as well.
      log.log("always");
    }
    finally
    {
      ComponentLog.removeAllListeners();
    }
    // closeFile writes its message as a last logf line before the file closes.
    listener.closeFile("closing");
    assertFalse(listener.isOpen());

    // %<t reuses the same Calendar argument for month and day, giving a name such as
    // app-YYYY-MM-DD-web.log.
    String name = String.format("app-%tY-%<tm-%<td-web.log", Calendar.getInstance());
    String text = new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()),
        StandardCharsets.UTF_8);
    String[] lines = text.split("\r\n");
    assertEquals(4, lines.length);
    // The first line carries the version's short code TA, a timestamp, and the listener's own logf
    // component naming the new file.
    assertTrue(lines[0], lines[0].matches("TA \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d logf: New log file: " + name));
    assertTrue(lines[1], lines[1].endsWith(" test: shown  across lines"));
    assertTrue(lines[2], lines[2].endsWith(" test: always"));
    assertTrue(lines[3], lines[3].endsWith(" logf: closing"));
    assertFalse(text.contains("hidden"));
  }
}
