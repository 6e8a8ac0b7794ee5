package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Internet Explorer 4.x.
 */
public class BrowserIE4
	extends BrowserIE
  {

  /**
   * This method is used for detecting the browser.  It returns true if 
   * it thinks that the browser is this particular BrowserDescriptor.
   */
  public boolean detectBrowser(String userAgent, Context context)
    {
    // Detect generic OS attributes (e.g. is Windows, is Macintosh).
    detectUserAgentAttributes(userAgent, context);
    // Matches "msie 4.0" and "msie 4.01" alike. It must be checked ahead of BrowserIE, which would
    // otherwise claim every IE string.
    return userAgent.indexOf("msie 4") > -1;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Microsoft Internet Explorer 4.x";
    }

	/**
	 * Uses the generic Internet Explorer support flags.
	 */
	protected void initializeSupportFlags()
	  {
    // Same result as not overriding: the flags come from BrowserIE.
    super.initializeSupportFlags();
	  }

  } // End BrowserIE4.
