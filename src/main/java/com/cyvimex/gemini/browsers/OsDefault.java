package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for the default (unknown) operating system; matches any
 * user agent.
 */
public class OsDefault
	extends OsDescriptor
  {

  /**
   * This method is used for detecting the operating system.  It returns true if 
   * it thinks that the OS is this particular OsDescriptor.  These tests are not
   * exclusive.
   */
  public boolean detectOs(String userAgent, Context context)
    {
    // Accepts everything, so it must remain last in osDescriptors; any entry after it would never
    // be reached.
    return true;
    }

	/**
	 * This method returns the name of the operating system.
	 */
  public String getName()
    {
    return "Default (unknown) Operating System";
    }

  } // End OsDefault.
