package com.cyvimex.log;

import com.cyvimex.LogListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A log for one component, named by its four-letter component code.  Each
 * line is handed, with its debug level, to every LogListener the application
 * has attached.  Levels run from 0 (noise) to 100 (always shown).
 */
public class ComponentLog
{
  /** Level used by debug(String). */
  public static final int DEFAULT_LEVEL = 50;

  /** Level used by log(String): always shown. */
  public static final int ALWAYS = 100;

  /** The listeners attached by the application, shared by every component. */
  private static final List<LogListener> LISTENERS = new CopyOnWriteArrayList<>();

  /** Lines at or above this level go to the console when no listener is attached. */
  private static volatile int consoleThreshold = 0;

  private final String componentCode;

  /**
   * Creates a log for the given component code.
   */
  public ComponentLog(String componentCode)
  {
    this.componentCode = componentCode;
  }

  /**
   * Returns a log for the given component code.
   */
  public static ComponentLog getInstance(String componentCode)
  {
    return new ComponentLog(componentCode);
  }

  /**
   * Attaches a listener that receives every line of every component.
   */
  public static void addListener(LogListener listener)
  {
    LISTENERS.add(listener);
  }

  /**
   * Detaches every listener (at application shutdown).
   */
  public static void removeAllListeners()
  {
    LISTENERS.clear();
  }

  /**
   * Sets the level from which lines go to the console while no listener is attached.
   */
  public static void setConsoleThreshold(int threshold)
  {
    consoleThreshold = threshold;
  }

  /**
   * Returns the component code.
   */
  public String getComponentCode()
  {
    return componentCode;
  }

  /**
   * Logs a line at the default level.
   */
  public void debug(String text)
  {
    debug(text, DEFAULT_LEVEL);
  }

  /**
   * Logs a line at the given level.
   */
  public void debug(String text, int level)
  {
    if (LISTENERS.isEmpty())
    {
      if (level >= consoleThreshold)
      {
        System.out.println(componentCode + ": " + text);
      }
      return;
    }
    for (LogListener listener : LISTENERS)
    {
      listener.log(componentCode, text, level);
    }
  }

  /**
   * Logs a line and the exception that caused it.
   */
  public void debug(String text, Throwable thrown)
  {
    debug(text, DEFAULT_LEVEL, thrown);
  }

  /**
   * Logs a line, at the given level, and the exception that caused it.
   */
  public void debug(String text, int level, Throwable thrown)
  {
    debug(text + ": " + thrown, level);
  }

  /**
   * Logs a line that is always shown.
   */
  public void log(String text)
  {
    debug(text, ALWAYS);
  }
}
