package com.cyvimex.gemini;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

/**
 * Base class of request handlers.  It accepts nothing until a subclass
 * says otherwise, and is configured with the application's configuration
 * when the dispatcher registers it.
 */
public class BasicHandler<D extends Dispatcher, C extends Context>
	implements Handler<D, C>, Configurable
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "hndl";

	/**
	 * Description of the handler, for start-up logging.
	 */
	protected String description = "Basic handler";

	private GeminiApplication application;

	/**
	 * Creates a handler that is not tied to an application.
	 */
	public BasicHandler()
	{
	}

	/**
	 * Creates a handler for an application.
	 */
	public BasicHandler(GeminiApplication application)
	{
		this.application = application;
	}

	/**
	 * Returns the application, or null when none was given.
	 */
	public GeminiApplication getApplication()
	{
		return application;
	}

	/**
	 * Returns the description, for start-up logging.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Accepts no command; subclasses override this.
	 */
	public boolean acceptRequest(D dispatcher, C context, String command)
	{
		return false;
	}

	/**
	 * Handles nothing; subclasses override this.
	 */
	public boolean handleRequest(D dispatcher, C context, String command)
	{
		return false;
	}

	/**
	 * Reads the handler's settings; subclasses override this.
	 */
	public void configure(EnhancedProperties props)
	{
	}

	/**
	 * Returns the prefix of the handler's setting names.
	 */
	protected String getConfigurationPrefix()
	{
		return "";
	}

	/**
	 * Returns the handler's log.
	 */
	protected ComponentLog getLog()
	{
		return application != null ? application.getLog(COMPONENT_CODE) : ComponentLog.getInstance(COMPONENT_CODE);
	}
}
