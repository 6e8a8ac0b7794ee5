/*
 * Drives the Shell console window through AWT. It finds the window by its title, types "clear"
 * into the input field and waits for the text area to lose its banner. A second test checks that
 * exit ends the thread named after the shell.
 */
package com.cyvimex.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The console window needs a display (e.g. xvfb-run); without one these tests are skipped.
 */
public class ShellTest
{
  @Before
  public void needsADisplay()
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
  }

  @Test
  public void typingClearClearsTheWindow() throws Exception
  {
    Shell shell = new Shell("ShellTest clear");
    Frame frame = null;
    // Every open frame is scanned for the title given to Shell; if several match, the last one
    // wins.
    for (Frame f : Frame.getFrames())
      frame = "ShellTest clear".equals(f.getTitle()) ? f : frame;
    // The text area is taken to be component 0 and the input field component 1; a different layout
    // would make these casts fail.
    TextArea text = (TextArea) frame.getComponent(0);
    TextField input = (TextField) frame.getComponent(1);
    input.setText("clear");
    // Enter is sent as a KEY_PRESSED event dispatched straight to the field, so no real keyboard
    // focus is needed.
    input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
    // Polls up to 50 times at 100 ms, 5 s in all, because the window may be cleared on another
    // thread after the event returns.
    for (int i = 0; i < 50 && text.getText().contains("CyviMex Shell"); i++)
      Thread.sleep(100);
    assertFalse(text.getText(), text.getText().contains("CyviMex Shell"));
    shell.exit();
  }

  @Test
  public void exitEndsTheLoop() throws Exception
  {
    new Shell("ShellTest exit").exit();
    // Only threads named like the shell are awaited, each for up to 2 s; if no such thread exists
    // the test passes without asserting anything.
    for (Thread t : Thread.getAllStackTraces().keySet())
    {
      if (t.getName().equals("ShellTest exit"))
      {
        t.join(2000);
        assertFalse(t.isAlive());
      }
    }
  }
}
