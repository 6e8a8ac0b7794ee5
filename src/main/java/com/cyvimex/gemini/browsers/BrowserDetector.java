package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Detects the current browser from a Context and identifies the
 * appropriate BrowserDescriptor.
 */
public class BrowserDetector
	implements GeminiConstants
  {
	
  /**
   * Owning application instance.
   */
  protected GeminiApplication application;

  /**
   * Collection of available browser descriptors.  
   */
  protected Collection browserDescriptors;

  /**
   * Default browser descriptor, used as a fallback.  
   */
  protected BrowserDescriptor defaultBrowser;

  /**
   * This is the method that causes browser detection to take place.  It
   * returns the first descriptor that matches the User-Agent header, or
   * the default descriptor if there is no header or no match.
   */
  public BrowserDescriptor detectBrowser( Context context )
    {
    // A missing header skips every descriptor. The default is then returned and no OS detection
    // runs for this request.
    String userAgent = context.getHeader("User-Agent");
    if ( userAgent != null )
      {

      // Just toss everything to lower case.  Eliminates case sensitivity
      // concerns and makes it easy to add new descriptors.
      userAgent = userAgent.toLowerCase();

      BrowserDescriptor descriptor;
      // Each descriptor runs its OS detection before its own test, and the first true return wins.
      // The same descriptor instances are returned for every request.
      for ( Iterator iter = browserDescriptors.iterator(); iter.hasNext(); )
        {
        descriptor = (BrowserDescriptor)iter.next();
        if ( descriptor.detectBrowser(userAgent, context))
          {
          return descriptor;
          }
        }

      }

    // Default to default.
    return defaultBrowser;
    }

  /**
   * Add all of the BrowserDescriptors here, top to bottom.  Be aware that
   * the default BrowserDescriptor should remain last in the list.
   */
  protected void initializeDescriptors()
    {
    // Opera is tested first, so a string containing both "opera" and "msie" resolves to Opera.
    browserDescriptors = new ArrayList();
    
    // Order these carefully.  The "Default (unknown) browser" descriptor
    // must be last!
    browserDescriptors.add( new BrowserOpera() );
    // Version-specific IE entries must precede BrowserIE, which matches any "msie". IE strings
    // such as "mozilla/4.0 (compatible; msie 6.0; windows nt 5.1)" also contain "mozilla/4.", so
    // every IE entry must come before BrowserNetscape4.
    browserDescriptors.add( new BrowserIE4() );
    browserDescriptors.add( new BrowserIE5() );
    browserDescriptors.add( new BrowserIE6() );
    browserDescriptors.add( new BrowserIE() );
    // Netscape3, Netscape4, Netscape7 and Mozilla must precede BrowserNetscape, which accepts any
    // string containing "mozilla"; Netscape7 must precede Mozilla, which accepts any "mozilla/5.".
    browserDescriptors.add( new BrowserNetscape3() );
    browserDescriptors.add( new BrowserNetscape4() );
    browserDescriptors.add( new BrowserNetscape7() );
    browserDescriptors.add( new BrowserMozilla() );
    browserDescriptors.add( new BrowserNetscape() );

    // Default must remain last.
    defaultBrowser = new BrowserDefault();
    // BrowserDefault is also the fallback returned when nothing earlier matched.
    browserDescriptors.add( defaultBrowser );
    }

  /**
   * Constructor.
   */
  public BrowserDetector( GeminiApplication application )
    {
    this.application = application;
    initializeDescriptors();
    }

  } // End BrowserDetector.
