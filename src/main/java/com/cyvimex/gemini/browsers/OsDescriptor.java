package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Describes an operating system that a BrowserDescriptor can detect from
 * the lowercased User-Agent header.
 */
public abstract class OsDescriptor
  {
  /**
   * Returns true if the user agent is this operating system.
   */
  public abstract boolean detectOs(String userAgent, Context context);

  /**
   * Returns the name of the operating system.
   */
  public abstract String getName();

  /**
   * Is this a Windows machine?
   */
  public boolean isWindows()
    {
    return false;
    }

  /**
   * Is this a Macintosh?
   */
  public boolean isMacintosh()
    {
    return false;
    }
  } // End OsDescriptor.
