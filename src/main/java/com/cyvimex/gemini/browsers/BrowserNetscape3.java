package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Netscape Navigator 3.x.
 */
public class BrowserNetscape3
	extends BrowserNetscape
  {

  /**
   * This method is used for detecting the browser.  It returns true if 
   * it thinks that the browser is this particular BrowserDescriptor.
   */
  public boolean detectBrowser(String userAgent, Context context)
    {
    // Detect generic OS attributes (e.g. is Windows, is Macintosh).
    detectUserAgentAttributes(userAgent, context);
    // Matches any version 3 string, e.g. "mozilla/3.01". It must be checked before
    // BrowserNetscape, which accepts all "mozilla" strings.
    return (userAgent.indexOf("mozilla/3.") > -1);
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Netscape Navigator v3.x";
    }

	/**
	 * Uses the generic Netscape support flags.
	 */
	protected void initializeSupportFlags()
	  {
    // Equivalent to no override: the flags stay all false, from BrowserNetscape.
    super.initializeSupportFlags();
	  }

  } // End BrowserNetscape3.
