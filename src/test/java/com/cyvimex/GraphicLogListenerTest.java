/*
 * Drives GraphicLogListener, a Swing window that shows logged lines. Tests call log on it
 * directly, then poll the text pane because the text may appear only after log returns. window()
 * builds it around a minimal application, and each test disposes the frame in finally so no window
 * outlives the test.
 */
package com.cyvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.Scheduler;
import java.awt.GraphicsEnvironment;
import org.junit.Test;

/**
 * The log window needs a display (e.g. xvfb-run); without one the test is skipped.
 */
public class GraphicLogListenerTest
{
  /**
   * assumeFalse marks the test as skipped, not failed, when there is no display; the stub
   * application returns null from getScheduler.
   */
  private static GraphicLogListener window()
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    Version version = new Version("Log Window Test", "LWT", "LWT");
    return new GraphicLogListener(new CyviMexApplication() {
      public Version getVersion() { return version; }
      public ComponentLog getLog(String code) { return ComponentLog.getInstance(code); }
      public Scheduler getScheduler() { return null; }
    }, 300, 500, 0, version);
  }

  private static void waitFor(GraphicLogListener window, String text) throws InterruptedException
  {
    // Polls up to 50 times at 100 ms, about five seconds, and then returns without failing; the
    // caller's assertion reports a timeout.
    for (int i = 0; i < 50 && !window.textPane.getText().contains(text); i++)
      Thread.sleep(100);
  }

  @Test
  public void loggedLineShowsAndFindSelectsIt() throws Exception
  {
    GraphicLogListener window = window();
    try
    {
      window.log("test", "Hello window", 50);
      waitFor(window, "test: Hello window");
      assertTrue(window.textPane.getText(), window.textPane.getText().contains("test: Hello window"));
      // With true passed, a search for "hello" finds "Hello" and selects it in the pane.
      window.findText("hello", true);
      assertEquals("Hello", window.textPane.getSelectedText());
    }
    finally
    {
      window.frame.dispose();
    }
  }

  @Test
  public void pastTheLimitTheOldestTextGoes() throws Exception
  {
    GraphicLogListener window = window();
    try
    {
      // The two long lines take the text past 100000 characters; the last line trims 10000.
      window.log("test", "oldest line", 50);
      // With the first line's prefix this alone nearly reaches the limit, and the next two lines
      // go past it.
      window.log("test", "x".repeat(99000), 50);
      window.log("test", "newer line", 50);
      window.log("test", "y".repeat(2000), 50);
      window.log("test", "last line", 50);
      waitFor(window, "test: last line");
      String text = window.textPane.getText();
      assertTrue(text.contains("test: newer line") && text.contains("test: last line"));
      // Trimming removes text from the start, so the oldest line is gone while the newer one
      // stays.
      assertFalse(text.contains("oldest line"));
    }
    finally
    {
      window.frame.dispose();
    }
  }
}
