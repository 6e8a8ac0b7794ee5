package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Netscape Navigator 7.x.
 */
public class BrowserNetscape7
	extends BrowserMozilla
  {

  /**
   * This method is used for detecting the browser.  It returns true if 
   * it thinks that the browser is this particular BrowserDescriptor.
   */
  public boolean detectBrowser(String userAgent, Context context)
    {
    // Detect generic OS attributes (e.g. is Windows, is Macintosh).
    detectUserAgentAttributes(userAgent, context);
    // "netscape/7.0" also matches "netscape/7.02", but not "netscape/7.1". The flags come from
    // BrowserMozilla, all true.
    return (userAgent.indexOf("netscape/7.0") > -1);
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Netscape Navigator v7.x";
    }

  } // End BrowserNetscape7.
