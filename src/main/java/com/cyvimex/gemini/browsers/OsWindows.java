package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for the Microsoft Windows operating system.
 */
public class OsWindows
	extends OsDescriptor
  {

  /**
   * This method is used for detecting the operating system.  It returns true if 
   * it thinks that the OS is this particular OsDescriptor.  These tests are not
   * exclusive.
   */
  public boolean detectOs(String userAgent, Context context)
    {
    // Needs the full word, so "win98" or "win95" tokens lack "windows" and such strings fall
    // through to OsDefault.
    return userAgent.indexOf("windows") > -1;
    }

	/**
	 * Is this a Windows machine being dealt with?  That's really all we
	 * want to determine here.
	 */
	public boolean isWindows()
		{
		// Constant: any OsWindows instance answers true, whatever the user agent.
		return true;
		}

	/**
	 * This method returns the name of the operating system.
	 */
  public String getName()
    {
    return "Microsoft Windows (Unknown version)";
    }

  } // End OsWindows.
