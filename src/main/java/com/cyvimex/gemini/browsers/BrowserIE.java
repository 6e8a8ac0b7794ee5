package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;

/**
 * Detects the generic IE browser.
 */
public class BrowserIE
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
    // Expects lowercase input, as the detector supplies, and throws on null. Any "msie" matches,
    // so the version-specific IE descriptors must be checked before this one.
    return userAgent.indexOf("msie") > -1;
    }

	/**
	 * This method returns the name of the browser.
	 */
  public String getName()
    {
    return "Microsoft Internet Explorer (Unknown version)";
    }


	/**
   * Sets the support flags for Internet Explorer.  Alpha-channel PNG
   * transparency is not supported.
   */
  protected void initializeSupportFlags()
	  {
    // IE4, IE5 and IE6 inherit these values unchanged.
    supportFlags[FORM_ELEMENT_STYLE_WIDTH] = true;
    supportFlags[IMAGE_PNG_ALPHA] = false;
    supportFlags[DOCUMENT_FORMS_REFERENCE] = true;
	  }

  } // End BrowserIE.
