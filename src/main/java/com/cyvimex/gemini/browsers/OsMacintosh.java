package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for the Apple Macintosh operating system.
 */
public class OsMacintosh
	extends OsDescriptor
  {

  /**
   * This method is used for detecting the operating system.  It returns true if 
   * it thinks that the OS is this particular OsDescriptor.  These tests are not
   * exclusive.
   */
  public boolean detectOs(String userAgent, Context context)
    {
    // Input must be lowercase and non-null. "mac" matches "macintosh", "mac_powerpc" and "mac os
    // x" alike.
    return userAgent.indexOf("mac") > -1;
    }

	/**
	 * Is this a Macintosh machine being dealt with?  That's really all we
	 * want to determine here.
	 */
	public boolean isMacintosh()
		{
		// Constant: any OsMacintosh instance answers true, whatever the user agent.
		return true;
		}

	/**
	 * This method returns the name of the operating system.
	 */
  public String getName()
    {
    return "Apple Macintosh (Unknown version)";
    }

  } // End OsMacintosh.
