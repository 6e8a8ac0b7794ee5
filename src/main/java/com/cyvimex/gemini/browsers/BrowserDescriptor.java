package com.cyvimex.gemini.browsers;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * BrowserDescriptor is an abstract class which facilitates browser detection.
 * The base class should be sub-classed for each browser and browser version.
 */
public abstract class BrowserDescriptor
	implements GeminiConstants
  {

  /**
   * Constant indicating the total number of support flags defined.
   */
  public static final int TOTAL_SUPPORT_FLAGS = 3;

  /**
   * Support flag for detecting whether the formElementStyleWidth HTML/CSS 
   * construct works for the browser.
   */
	public final static int FORM_ELEMENT_STYLE_WIDTH = 0;

  /**
   * Support flag for detecting whether alpha channel transparency PNGs
   * are supported in this browser.
   */
	public final static int IMAGE_PNG_ALPHA = 1;

  /**
   * Support flag for detecting whether "forms" collection references
   * like [formName].[elementName] are supported in this browser.
   */
	public final static int DOCUMENT_FORMS_REFERENCE = 2;

	/**
	 * Sized by TOTAL_SUPPORT_FLAGS. Adding a flag index of 3 or more means raising that constant
	 * too, or supports() and the initializers will throw.
	 */
	protected boolean[] supportFlags = new boolean[ TOTAL_SUPPORT_FLAGS ];

  /**
   * Current operating system descriptor.
   */
  protected OsDescriptor osDescriptor = null;

  /**
   * Collection of available operating system descriptors.  
   */
  protected Collection osDescriptors = null;

  /**
   * This method is used for detecting the browser.  It returns true if 
   * it thinks that the browser is this particular BrowserDescriptor.
   */
	public abstract boolean detectBrowser( String userAgent, Context context );

	/**
	 * This method returns the name of the browser.
	 */
  public abstract String getName();

  /**
   * Gets the current OsDescriptor instance.  Make sure detectBrowser() was
   * called first.
   */
  public OsDescriptor getOsDescriptor()
    {
    return osDescriptor;
    }

	/**
	 * Gets the support flags.
	 */
	public boolean[] getSupportFlags()
	  {
		// Returns the live array, not a copy, so writes through it change this descriptor's
		// answers.
		return supportFlags;
	  }
		
	/**
	 * Indicates if this browser supports the requested feature.
	 */
	public boolean supports( int flagIndex )
	  {
		// Valid indexes are 0 to TOTAL_SUPPORT_FLAGS - 1. Any other index throws
		// ArrayIndexOutOfBoundsException.
		return supportFlags[ flagIndex ];
	  }

	/**
	 * Returns a printable version of the browser name.
	 */
	public String toString()
	  {
		return "Browser [" + getName() + "]";
	  }

  /**
   * Sets all values in supportedFlags to false.
   */
	protected void clearSupportFlags()
		{  
		for ( int i = 0; i < TOTAL_SUPPORT_FLAGS; i++ )
		  {
			supportFlags[ i ] = false;
		  }
		}

  /**
   * Override and set all values of the supportFlags array in subclasses
   * which support special capabilities.
   */
	protected void initializeSupportFlags()
	  {
		// By default, do nothing.  Override this in subclasses.
	  }

  /**
   * This method will iterate through the collection of osDescriptors and
   * call their detectOs() methods until one of the osDescriptors returns
   * true.  This sets the osDescriptor property.
   */
	protected void detectUserAgentAttributes( String userAgent, Context context )
    {
    // With a null user agent the previous osDescriptor is kept. Initially that is OsDefault.
    if ( userAgent != null )
      {
      // Just toss everything to lower case.  Eliminates case sensitivity
      // concerns and makes it easy to add to this method.
      userAgent = userAgent.toLowerCase();
       
      OsDescriptor oneOsdescriptor;
      // The first match wins and the loop stops, so list order settles overlaps. A string
      // containing both "windows" and "mac" resolves to OsWindows.
      for ( Iterator iter = osDescriptors.iterator(); iter.hasNext(); )
        {
        oneOsdescriptor = (OsDescriptor)iter.next();
        if ( oneOsdescriptor.detectOs(userAgent, context) )
          {
          osDescriptor = oneOsdescriptor;
          break;
          }
        }
      }
    }

  /**
   * Add all of the OsDescriptors here.  Be aware that the default OsDescriptor
   * should remain last in the list.
   */
  protected void initializeDescriptors()
    {
    osDescriptors = new ArrayList();
    
    osDescriptors.add( new OsWindows() );
    osDescriptors.add( new OsMacintosh() );

    // Default must remain last.
    osDescriptor = new OsDefault();
    // OsDefault is also the starting value of osDescriptor, so getOsDescriptor() is non-null even
    // before any detection.
    osDescriptors.add( osDescriptor );
    }

  /**
   * Constructor.  Sets up support flags and OS descriptors.
   */
	public BrowserDescriptor()
	  {
		// This runs from the superclass constructor, so overrides of initializeSupportFlags
		// execute before subclass field initializers and should touch only supportFlags. Clearing
		// first means an override that sets nothing leaves every flag false.
		clearSupportFlags();
		initializeSupportFlags();
    initializeDescriptors();
	  }
	
  } // End BrowserDescriptor.
