package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Netscape Navigator 4.x.
 */
public class BrowserNetscape4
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
    // IE strings also contain "mozilla/4.0". This identifies Netscape 4 only because the IE
    // descriptors are tried earlier.
    return (userAgent.indexOf("mozilla/4.") > -1);
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Netscape Navigator v4.x";
    }

	/**
	 * Uses the generic Netscape support flags.
	 */
	protected void initializeSupportFlags()
	  {
    // Equivalent to no override: the flags stay all false, from BrowserNetscape.
    super.initializeSupportFlags();
	  }

  } // End BrowserNetscape4.
