package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Detects the generic Netscape browser signature.
 */
public class BrowserNetscape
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
    // This is the broadest browser test: any string containing "mozilla" matches. It must stay
    // after every more specific Mozilla-family and IE descriptor.
    return (userAgent.indexOf("mozilla") > -1);
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Netscape Navigator (Unknown version)";
    }

	/**
	 * Netscape supports none of the flagged features.
	 */
	protected void initializeSupportFlags()
	  {
    // These are explicitly false. BrowserNetscape3 and BrowserNetscape4 inherit these values.
    supportFlags[FORM_ELEMENT_STYLE_WIDTH] = false;
    supportFlags[IMAGE_PNG_ALPHA] = false;
    supportFlags[DOCUMENT_FORMS_REFERENCE] = false;
	  }

  } // End BrowserNetscape.
