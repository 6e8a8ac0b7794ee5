package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Internet Explorer 5.x.
 */
public class BrowserIE5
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
    // Matches "msie 5.0" and "msie 5.5" alike, so 5.5 reports as 5.x. It must be checked ahead of
    // BrowserIE.
    return userAgent.indexOf("msie 5") > -1;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Microsoft Internet Explorer 5.x";
    }

	/**
	 * Uses the generic Internet Explorer support flags.
	 */
	protected void initializeSupportFlags()
	  {
    // Same result as not overriding: the flags come from BrowserIE.
    super.initializeSupportFlags();
	  }

  } // End BrowserIE5.
