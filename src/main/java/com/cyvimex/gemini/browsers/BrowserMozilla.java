package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Descriptor for Mozilla (mozilla/5.x) browsers.
 */
public class BrowserMozilla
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
    // Matches any string with "mozilla/5.". Since the detector tries Opera and the IE entries
    // first, only strings lacking those tokens reach here.
    return userAgent.indexOf("mozilla/5.") > -1;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Mozilla";
    }

  /**
   * Mozilla supports all of the flagged features, including alpha-channel
   * PNG transparency images.
   */
  protected void initializeSupportFlags()
	  {
    // Unlike BrowserNetscape, all three flags are on. BrowserNetscape7 inherits them.
    supportFlags[FORM_ELEMENT_STYLE_WIDTH] = true;
    supportFlags[IMAGE_PNG_ALPHA] = true;
    supportFlags[DOCUMENT_FORMS_REFERENCE] = true;
	  }

  } // End BrowserMozilla.
