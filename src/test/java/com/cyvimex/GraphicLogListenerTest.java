package com.cyvimex;

import static org.junit.Assert.assertEquals;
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
  @Test
  public void loggedLineShowsAndFindSelectsIt() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    Version version = new Version("Log Window Test", "LWT", "LWT");
    GraphicLogListener window = new GraphicLogListener(new CyviMexApplication() {
      public Version getVersion() { return version; }
      public ComponentLog getLog(String code) { return ComponentLog.getInstance(code); }
      public Scheduler getScheduler() { return null; }
    }, 300, 500, 0, version);
    try
    {
      window.log("test", "Hello window", 50);
      for (int i = 0; i < 50 && !window.textPane.getText().contains("test: Hello window"); i++)
        Thread.sleep(100);
      assertTrue(window.textPane.getText(), window.textPane.getText().contains("test: Hello window"));
      window.findText("hello", true);
      assertEquals("Hello", window.textPane.getSelectedText());
    }
    finally
    {
      window.frame.dispose();
    }
  }
}
