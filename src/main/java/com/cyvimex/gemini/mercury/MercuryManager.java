package com.cyvimex.gemini.mercury;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.gemini.GeminiApplication;

/**
 * This class manages the instance of Mercury that is chosen.
 */
public class MercuryManager
	implements MercuryConstants
{

	/**
	 * The default logging component code to use for this library component.
	 */
	protected static final String COMPONENT_CODE = "hgMn";

    ////////////////////////////////////////////////////////////////////////////
	// Protected Attributes
	////////////////////////////////////////////////////////////////////////////

	/**
	 * The parent application.
	 */
	protected GeminiApplication application;

	/**
	 * The log.
	 */
	protected ComponentLog log;

	/**
	 * The properties.
	 */
	protected EnhancedProperties props;

	/**
	 * The full classname of the current Mercury Driver.
	 */
	protected String mercuryDriverName = 
		"com.cyvimex.gemini.mercury.driver.CyberSourceMercury";

	/**
	 * The current instance of the Mercury driver.  Only one instance exists
	 * for the application.
	 */
	protected Mercury mercuryDriver = null;

	////////////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Configures the Mercury manager.
	 */
	public void configure(EnhancedProperties props, GeminiApplication app)
	{
		// Must run before getMercury(): the log, the application and the properties that the
		// driver is loaded and configured with are all set here.
		application = app;
		log = application.getLog(COMPONENT_CODE);
		this.props = props;
		// The "Mercury.DriverName" property overrides the driver class, and the field's initial
		// value is the fallback when the property is absent.
		mercuryDriverName = 
			props.getProperty("Mercury.DriverName", mercuryDriverName);
	}

	/**
	 * Retrieve the Mercury driver.
	 */
	public Mercury getMercury()
	{
		// The driver is loaded on first use. If loading fails the field stays null, so every later
		// call tries the load again and returns null.
		if (mercuryDriver == null)
		{
			mercuryDriver = loadMercuryDriver(mercuryDriverName);
			if (mercuryDriver != null)
			{
				// Configured only once, right after it is created, with the application and
				// properties given to configure().
				mercuryDriver.configure(application, props);
			}
		}
		return mercuryDriver;
	}

	/**
	 * Using the provided driver name, load a driver and configure it.
	 */
	protected Mercury loadMercuryDriver(String driverName)
	{
		Mercury driver = null;

		// Every failure, including a failed cast to Mercury, is logged at debug level and
		// swallowed, so callers see only a null result.
		try
		{
			// Instantiate the driver object so we can use it.
			driver = (Mercury)Class.forName(driverName).newInstance();
		}
		catch(ClassNotFoundException cnfexc)
		{
			// This exception is thrown if the class was not found.
			log.debug(
				"Class " + driverName + " was not found: " + cnfexc);
		}
		catch(ClassCastException ccexc)
		{
			// This exception is thrown if the class cannot be cast to the
			// Mercury interface.
			log.debug(
				"Class cast exception.  Driver " + driverName + 
				" does not implement the Mercury interface: " + ccexc);
		}
		catch(IllegalAccessException iaexc)
		{
			// This exception is thrown if the class or default constructor is
			// not accessible.
			log.debug(
				"Unable to access driver " + driverName + 
				".  Is the class publicly available? " + iaexc);
		}
		catch(InstantiationException iexc)
		{
			// This exception is thrown if the class cannot be constructed.
			log.debug(
				"Unable to instantiate driver " + driverName + 
				".  Is the default constructor available? " + iexc);
		}
		catch(Exception exc)
		{
			// This exception is thrown if a any unanticipated exception
			// occurs.
			log.debug(
				"An exception occured while loading the driver " + driverName +
				": " + exc);
		}

		return driver;
	}

}
