package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for the Opera browser.
 */
public class BrowserOpera
	extends BrowserDescriptor
  {

  /**
   * This method is used for detecting the browser.  It returns true if 
   * it thinks that the browser is this particular BrowserDescriptor.
   */
  public boolean detectBrowser(String userAgent, Context context)
    {
    // Detect generic OS attributes (e.g. is Windows, is Macintosh).
    detectUserAgentAttributes(userAgent, context);
    // The detector tries this first, so an Opera string that also contains "msie" or "mozilla"
    // still resolves here.
    return userAgent.indexOf("opera") > -1;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Opera Web Browser";
    }

	/**
	 * Opera supports all of the flagged features.
	 */
	protected void initializeSupportFlags()
	  {
    // All three flags are on, the same as BrowserMozilla.
    supportFlags[FORM_ELEMENT_STYLE_WIDTH] = true;
    supportFlags[IMAGE_PNG_ALPHA] = true;
    supportFlags[DOCUMENT_FORMS_REFERENCE] = true;
	  }

  } // End BrowserOpera.
