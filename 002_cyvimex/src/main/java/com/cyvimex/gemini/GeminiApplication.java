package com.cyvimex.gemini;

import com.cyvimex.Version;
import com.cyvimex.asynchronous.Asynchronous;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Gemini web application.  The dispatch servlet creates it, hands it the
 * configuration file's properties, and passes each request to it; the
 * application builds a Context and lets its dispatcher route the request
 * to the registered handlers.  A subclass names its version and registers
 * its handlers in createDispatcher().
 */
public abstract class GeminiApplication
	implements GeminiApplicationInterface
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "gapp";

	private final Version version;
	private final Configurator configurator = new Configurator();
	private final List<Asynchronous> asynchronous = new ArrayList<Asynchronous>();
	private final BasicInfrastructure infrastructure = new BasicInfrastructure(this);
	private boolean started = false;
	private ServletConfig servletConfig;
	private EnhancedProperties properties;
	private BasicDispatcher dispatcher;
	private int maxUploadSize = 10485760;
	private int maxUploadInMemorySize = 1048576;
	private String uploadDirectory = System.getProperty("java.io.tmpdir");

	protected final ComponentLog log;

	/**
	 * Creates an application of the given version.
	 */
	public GeminiApplication(Version version)
	{
		this.version = version;
		this.log = getLog(COMPONENT_CODE);
	}

	/**
	 * Starts the application: reads the configuration, builds the dispatcher,
	 * configures every registered component, then begins the Asynchronous
	 * components.
	 */
	public void initialize(ServletConfig config, EnhancedProperties props)
	{
		this.servletConfig = config;
		this.properties = props;
		log.debug(version.getProductName() + " starting.", 70);
		maxUploadSize = props.getIntegerProperty("Gemini.MaxUploadSize", maxUploadSize);
		maxUploadInMemorySize = props.getIntegerProperty("Gemini.MaxUploadInMemorySize", maxUploadInMemorySize);
		uploadDirectory = props.getProperty("Gemini.UploadDirectory", uploadDirectory);
		infrastructure.configure(props, version);
		dispatcher = createDispatcher();
		configurator.configure(props);
		synchronized (asynchronous)
		{
			started = true;
			for (Asynchronous task : new ArrayList<Asynchronous>(asynchronous))
			{
				task.begin();
			}
		}
		log.debug(version.getProductName() + " started.", 70);
	}

	/**
	 * Creates the dispatcher and registers the application's handlers.
	 */
	protected abstract BasicDispatcher createDispatcher();

	/**
	 * Handles one request through the dispatcher.
	 */
	public void handleRequest(HttpServletRequest request, HttpServletResponse response)
	{
		Context context = new Context(this, new Request(request, response, servletConfig.getServletContext()), dispatcher);
		dispatcher.dispatch(context);
		infrastructure.getRequestLog().log(context);
	}

	/**
	 * Stops the application: ends the Asynchronous components.
	 */
	public void shutdown()
	{
		synchronized (asynchronous)
		{
			for (int i = asynchronous.size() - 1; i >= 0; i--)
			{
				asynchronous.get(i).end();
			}
			started = false;
		}
		log.debug(version.getProductName() + " stopped.", 70);
	}

	/**
	 * Adds an Asynchronous component; it begins immediately after start-up,
	 * or at once when the application has already started.
	 */
	public void addAsynchronous(Asynchronous task)
	{
		synchronized (asynchronous)
		{
			asynchronous.add(task);
			if (started)
			{
				task.begin();
			}
		}
	}

	/**
	 * Removes an Asynchronous component.
	 */
	public void removeAsynchronous(Asynchronous task)
	{
		synchronized (asynchronous)
		{
			asynchronous.remove(task);
		}
	}

	public Version getVersion()
	{
		return version;
	}

	public ComponentLog getLog(String componentCode)
	{
		return new ComponentLog(componentCode);
	}

	public Configurator getConfigurator()
	{
		return configurator;
	}

	public BasicInfrastructure getInfrastructure()
	{
		return infrastructure;
	}

	/**
	 * Returns the dispatcher.
	 */
	public BasicDispatcher getDispatcher()
	{
		return dispatcher;
	}

	/**
	 * Returns the configuration.
	 */
	public EnhancedProperties getProperties()
	{
		return properties;
	}

	/**
	 * Returns the dispatch servlet's configuration.
	 */
	public ServletConfig getServletConfig()
	{
		return servletConfig;
	}

	/**
	 * Returns the largest upload accepted, in bytes.
	 */
	public int getMaxUploadSize()
	{
		return maxUploadSize;
	}

	/**
	 * Returns the size up to which an upload is kept in memory, in bytes.
	 */
	public int getMaxUploadInMemorySize()
	{
		return maxUploadInMemorySize;
	}

	/**
	 * Returns the directory where larger uploads are written.
	 */
	public String getUploadDirectory()
	{
		return uploadDirectory;
	}
}
