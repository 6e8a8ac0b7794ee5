package com.cyvimex.gemini;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.FileLogListener;
import com.cyvimex.GraphicLogListener;
import com.cyvimex.Version;
import com.cyvimex.asynchronous.Asynchronous;
import com.cyvimex.cache.CacheController;
import com.cyvimex.cache.EntityStore;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.email.outbound.EmailServicer;
import com.cyvimex.gemini.email.outbound.EmailTransport;
import com.cyvimex.gemini.fornax.FornaxSettings;
import com.cyvimex.gemini.ftp.FtpLogEvent;
import com.cyvimex.gemini.pyxis.BasicSecurity;
import com.cyvimex.gemini.pyxis.BasicUserGroup;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.pyxis.PyxisSecurity;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.util.EnhancedProperties;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
	private final BasicConnectorFactory connectorFactory = new BasicConnectorFactory();
	private final CacheController store = createStore(connectorFactory);
	protected final GeminiLocaleManager localeManager;
	private final Scheduler scheduler = new Scheduler(Scheduler.DEFAULT_SLEEP_TIME);
	private final EmailServicer emailServicer = new EmailServicer(this, new EmailTransport(this));
	private final GeminiMonitor monitor;
	private boolean logListenersAttached = false;
	private boolean started = false;
	private ServletConfig servletConfig;
	private EnhancedProperties properties;
	private BasicDispatcher dispatcher;
	private PyxisSecurity security;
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
		this.localeManager = new GeminiLocaleManager(this);
		configurator.addConfigurable(localeManager);
		this.monitor = new GeminiMonitor(this);
		addAsynchronous(monitor);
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
		attachLogListeners(props);
		DatabaseConnector.setMonitor(monitor);
		log.debug(version.getProductName() + " starting.", 70);
		maxUploadSize = props.getIntegerProperty("Gemini.MaxUploadSize", maxUploadSize);
		maxUploadInMemorySize = props.getIntegerProperty("Gemini.MaxUploadInMemorySize", maxUploadInMemorySize);
		uploadDirectory = props.getProperty("Gemini.UploadDirectory", uploadDirectory);
		infrastructure.configure(props, version);
		connectorFactory.configure(props, this);
		applySchema();
		security = createSecurity();
		dispatcher = createDispatcher();
		configurator.configure(props);
		FtpLogEvent weblogTransfer = new FtpLogEvent();
		weblogTransfer.configure(props, this);
		scheduler.scheduleEvent(weblogTransfer);
		scheduler.start();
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
	 * Creates the security, with the application's user and group classes.
	 */
	protected PyxisSecurity createSecurity()
	{
		return new BasicSecurity(this, BasicWebUser.class, BasicUserGroup.class);
	}

	/**
	 * Creates the store of the application's entities, while the application
	 * is constructed; an application whose store does more overrides it.
	 */
	protected CacheController createStore(BasicConnectorFactory connectorFactory)
	{
		return new CacheController(this, connectorFactory);
	}

	/**
	 * Returns the security.
	 */
	public PyxisSecurity getSecurity()
	{
		return security;
	}

	/**
	 * Returns the settings of the Fornax catalog and site generation, or
	 * null for an application without Fornax.
	 */
	public FornaxSettings getFornaxSettings()
	{
		return null;
	}

	/**
	 * Handles one request through the dispatcher.
	 */
	public void handleRequest(HttpServletRequest request, HttpServletResponse response)
	{
		Context context = new Context(this, new Request(request, response, servletConfig.getServletContext()), dispatcher);
		String contentType = request.getContentType();
		if ((contentType != null) && contentType.toLowerCase().startsWith("multipart/form-data"))
		{
			// The parts of an upload are read once, by the wrapper, and are the request's parameters.
			context = new Context(this, new Request(new GeminiRequestWrapper(request, context), response,
				servletConfig.getServletContext()), dispatcher);
		}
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
		scheduler.stop();
		log.debug(version.getProductName() + " stopped.", 70);
		if (logListenersAttached)
		{
			ComponentLog.removeAllListeners();
		}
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

	public Scheduler getScheduler()
	{
		return scheduler;
	}

	/**
	 * Returns the servicer that sends the application's emails.
	 */
	public EmailServicer getEmailServicer()
	{
		return emailServicer;
	}

	/**
	 * Returns the monitor that counts the application's pages, queries and
	 * dispatches ("Monitoring.*" settings).
	 */
	public GeminiMonitor getMonitor()
	{
		return monitor;
	}

	/**
	 * Attaches the log listeners the settings ask for: a daily log file
	 * ("Log.File.*") and a log window ("Log.Window.*", not when headless).
	 * While neither is attached, lines at or above "Log.Console.Threshold"
	 * go to the console.
	 */
	private void attachLogListeners(EnhancedProperties props)
	{
		ComponentLog.setConsoleThreshold(props.getIntegerProperty("Log.Console.Threshold", 0));
		if (props.getYesNoProperty("Log.File.Enabled", false))
		{
			String directory = props.getProperty("Log.File.Directory", FileLogListener.DEFAULT_LOGFILE_DIR);
			new File(directory).mkdirs();
			ComponentLog.addListener(new FileLogListener(directory,
				props.getProperty("Log.File.Prefix", version.getProductCode() + "-"),
				props.getProperty("Log.File.Suffix", ""),
				props.getIntegerProperty("Log.File.Threshold", ComponentLog.DEFAULT_LEVEL), version));
			logListenersAttached = true;
		}
		if (props.getYesNoProperty("Log.Window.Enabled", false))
		{
			if (GraphicsEnvironment.isHeadless())
			{
				log.debug("No log window: the program runs without a display.", 70);
			}
			else
			{
				ComponentLog.addListener(GraphicLogListener.getInstance(this,
					props.getIntegerProperty("Log.Window.Height", 400),
					props.getIntegerProperty("Log.Window.Width", 700),
					props.getIntegerProperty("Log.Window.Threshold", 0), version));
				logListenersAttached = true;
			}
		}
	}

	public Configurator getConfigurator()
	{
		return configurator;
	}

	public EntityStore getStore()
	{
		return store;
	}

	/**
	 * Returns the locale manager ("LOCA." settings).
	 */
	public GeminiLocaleManager getLocaleManager()
	{
		return localeManager;
	}

	/**
	 * Returns the factory of connectors to the application's database.
	 */
	public BasicConnectorFactory getConnectorFactory()
	{
		return connectorFactory;
	}

	/**
	 * Creates the tables of the schema script (schema.sql beside this class)
	 * that do not exist yet, on the database of the "db." settings.
	 */
	private void applySchema()
	{
		InputStream script = GeminiApplication.class.getResourceAsStream("schema.sql");
		try
		{
			int failures = (script == null) ? -1 : connectorFactory.runScript(script);
			if (failures != 0)
			{
				log.debug("Schema script missing or failing: " + failures, 70);
			}
		}
		catch (IOException exc)
		{
			log.debug("Cannot read the schema script: " + exc, 70);
		}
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
