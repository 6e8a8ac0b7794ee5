package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for the default (unknown) browser; matches any user agent.
 */
public class BrowserDefault
	extends BrowserDescriptor
  {

  /**
   * This method is used for detecting the browser.  It returns true if 
   * it thinks that the browser is this particular BrowserDescriptor.  The
   * default descriptor always matches.
   */
  public boolean detectBrowser(String userAgent, Context context)
    {
    // Detect generic OS attributes (e.g. is Windows, is Macintosh).
    detectUserAgentAttributes(userAgent, context);
    // Because this always matches, it must stay last in the detector's list. The OS detection
    // above still runs first, so the OS descriptor is updated.
    return true;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Default (unknown) browser";
    }

  } // End BrowserDefault.
