package com.cyvimex.gemini.fornax;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.pyxis.BasicSecurity;
import com.cyvimex.gemini.pyxis.PyxisSecurity;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;

/**
 * The settings of the Fornax catalog and site generation, read from the
 * application's configuration under the prefix "Fornax.": where the Fornax
 * pages are, the directories of the image catalog, and whether a content
 * type may have several instance groups.  It also hands out the
 * application's security and database connectors, and keeps the Fornax
 * email templates and transport.  The application creates one and returns
 * it from getFornaxSettings().
 */
public class FornaxSettings
	implements Configurable, FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fSet";

	/**
	 * Prefix of the settings.
	 */
	public static final String PREFIX = "Fornax.";

	private final GeminiApplication application;
	private final ComponentLog log;
	private final FornaxEmailTemplater emailTemplater;
	private final FornaxEmailTransport emailTransport;
	private String urlDirectoryPrefix = "/WEB-INF/jsp/";
	private String jspDirectory = "fornax/";
	private String temporaryCatalogDirectory = "target/fornax/temp";
	private String imageCatalogPhysicalSourceDir = "target/fornax/images";
	private String reportDirectory = "target/fornax/reports";
	private boolean multiGroup = true;

	/**
	 * Creates the settings of an application and registers them, the
	 * Fornax email templates and the Fornax email transport with its
	 * configurator.
	 */
	public FornaxSettings(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
		this.emailTemplater = new FornaxEmailTemplater(application);
		this.emailTransport = new FornaxEmailTransport(application);
		application.getConfigurator().addConfigurable(this);
		application.getConfigurator().addConfigurable(emailTemplater);
	}

	/**
	 * Reads the settings; the catalog and report directories are created
	 * when missing.
	 */
	public void configure(EnhancedProperties props)
	{
		urlDirectoryPrefix = props.getProperty(PREFIX + "URLDirectoryPrefix", urlDirectoryPrefix);
		jspDirectory = props.getProperty(PREFIX + "JspDirectory", jspDirectory);
		temporaryCatalogDirectory = props.getProperty(PREFIX + "TemporaryCatalogDirectory", temporaryCatalogDirectory);
		imageCatalogPhysicalSourceDir = props.getProperty(PREFIX + "ImageCatalogPhysicalSourceDir", imageCatalogPhysicalSourceDir);
		multiGroup = props.getYesNoProperty(PREFIX + "MultiGroup", multiGroup);
		reportDirectory = props.getProperty(PREFIX + "ReportDirectory", reportDirectory);
		new File(temporaryCatalogDirectory).mkdirs();
		new File(reportDirectory).mkdirs();
		new File(imageCatalogPhysicalSourceDir).mkdirs();
		log.debug("Pages in " + urlDirectoryPrefix + jspDirectory + ", images in " + imageCatalogPhysicalSourceDir, 20);
	}

	/**
	 * Returns the application's security, or null when it is not a
	 * BasicSecurity.
	 */
	public BasicSecurity getSecurity()
	{
		PyxisSecurity security = application.getSecurity();
		return (security instanceof BasicSecurity) ? (BasicSecurity) security : null;
	}

	/**
	 * Returns the directory, within the web application, that the Fornax
	 * page directory lies in ("/WEB-INF/jsp/").
	 */
	public String getURLDirectoryPrefix()
	{
		return urlDirectoryPrefix;
	}

	/**
	 * Returns the directory of the Fornax pages below the URL directory
	 * prefix ("fornax/").
	 */
	public String getJspDirectory()
	{
		return jspDirectory;
	}

	/**
	 * Is the page directory below a URL directory prefix (is the prefix set)?
	 */
	public boolean useURLDirectoryPrefix()
	{
		return urlDirectoryPrefix.length() > 0;
	}

	/**
	 * May a content type have several instance groups (with a list page
	 * flag of its own)?
	 */
	public boolean isMultiGroup()
	{
		return multiGroup;
	}

	/**
	 * Returns the directory where uploads wait while they are checked.
	 */
	public String getTemporaryCatalogDirectory()
	{
		return temporaryCatalogDirectory;
	}

	/**
	 * Returns the directory that holds the image catalog's files.
	 */
	public String getImageCatalogPhysicalSourceDir()
	{
		return imageCatalogPhysicalSourceDir;
	}

	/**
	 * Returns the directory that holds the generation reports.
	 */
	public String getReportDirectory()
	{
		return reportDirectory;
	}

	/**
	 * Returns a connector to the application's database, bound to the given
	 * SQL ("" for a connector that an entity sets its own SQL on).
	 */
	public DatabaseConnector getConnector(String sql)
	{
		return application.getConnectorFactory().getConnector(sql);
	}

	/**
	 * Returns the Fornax email templates.
	 */
	public FornaxEmailTemplater getEmailTemplater()
	{
		return emailTemplater;
	}

	/**
	 * Returns the transport of the Fornax emails (settings under "Fornax.").
	 */
	public FornaxEmailTransport getEmailTransport()
	{
		return emailTransport;
	}
}
