package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Internet Explorer 6.x.
 */
public class BrowserIE6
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
    // Matches "msie 6.0" and any later 6.x string. It must be checked ahead of BrowserIE, which
    // accepts every "msie".
    return userAgent.indexOf("msie 6") > -1;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Microsoft Internet Explorer 6.x";
    }

	/**
	 * Uses the generic Internet Explorer support flags.
	 */
	protected void initializeSupportFlags()
	  {
    // Same result as not overriding: the flags come from BrowserIE.
    super.initializeSupportFlags();
	  }

  } // End BrowserIE6.
