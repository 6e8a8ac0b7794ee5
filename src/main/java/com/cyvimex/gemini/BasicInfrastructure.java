/*
 * Holds the application's domains, directories and servlet address, starting from built-in
 * defaults that configure overwrites. The servlet name and URL come from the servlet config only
 * when one exists; otherwise the URL stays "/". The URL builders join a domain, then the servlet
 * URL, then a command query or an image path. The variants taking a Context use the incoming
 * request's domain in place of the configured one.
 */
package com.cyvimex.gemini;

import com.cyvimex.Version;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;
import java.util.Locale;

/**
 * The infrastructure of a Gemini application deployed in a servlet
 * container: the dispatch servlet answers at the root of the web
 * application, with the command in the "cmd" parameter.  Directories and
 * domains come from the "Infrastructure." settings.
 */
public class BasicInfrastructure
	implements Infrastructure
{
	private final GeminiApplication application;
	private final RequestLog requestLog;
	private String standardDomain = "http://localhost:8080";
	private String secureDomain = "https://localhost:8443";
	private String jspDirectory = "/WEB-INF/jsp/";
	private String htmlDirectory = "/html/";
	private String imageDirectory = "/images/";
	private String urlDirectoryPrefix = "";
	private boolean useUrlDirectoryPrefix = false;
	private boolean invokeJspsDirectly = false;
	private String servletName = "";
	private String servletUrl = "/";

	/**
	 * Creates the infrastructure of an application.
	 */
	public BasicInfrastructure(GeminiApplication application)
	{
		this.application = application;
		this.requestLog = new RequestLog(application);
	}

	/**
	 * Reads the "Infrastructure." settings.
	 */
	public void configure(EnhancedProperties properties, Version version)
	{
		EnhancedProperties props = properties.extractProperties("Infrastructure.", true);
		// Each lookup passes the current field as its default, so a missing setting keeps the
		// built-in value.
		standardDomain = props.getProperty("StandardDomain", standardDomain);
		secureDomain = props.getProperty("SecureDomain", secureDomain);
		jspDirectory = props.getProperty("JspDirectory", jspDirectory);
		htmlDirectory = props.getProperty("HtmlDirectory", htmlDirectory);
		imageDirectory = props.getProperty("ImageDirectory", imageDirectory);
		urlDirectoryPrefix = props.getProperty("URLDirectoryPrefix", urlDirectoryPrefix);
		useUrlDirectoryPrefix = props.getYesNoProperty("UseURLDirectoryPrefix", useUrlDirectoryPrefix);
		invokeJspsDirectly = props.getYesNoProperty("InvokeJSPsDirectly", invokeJspsDirectly);
		if (application.getServletConfig() != null)
		{
			servletName = application.getServletConfig().getServletName();
			// A context path of "/shop" gives "/shop/"; the root context's empty path gives "/",
			// so servletUrl always ends in a slash.
			servletUrl = application.getServletConfig().getServletContext().getContextPath() + "/";
		}
	}

	public RequestLog getRequestLog()
	{
		return requestLog;
	}

	public String getStandardDomain()
	{
		return standardDomain;
	}

	/**
	 * Returns the protocol and domain the request came in on.
	 */
	public String getStandardDomain(Context context)
	{
		Request request = context.getRequest();
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
	}

	public String getSecureDomain()
	{
		return secureDomain;
	}

	public String getJspDirectory()
	{
		return jspDirectory;
	}

	public String getJspPhysicalDirectory()
	{
		// Uses the servlet config without a null check, so this needs the application initialized
		// with one.
		String directory = application.getServletConfig().getServletContext().getRealPath(jspDirectory);
		// A trailing separator is added when missing, so callers can append a file name directly.
		return directory.endsWith(File.separator) ? directory : directory + File.separator;
	}

	public String getHtmlDirectory()
	{
		return htmlDirectory;
	}

	public String getImageDirectory()
	{
		return imageDirectory;
	}

	public String getImageURL(String type)
	{
		return standardDomain + servletUrl + imageDirectory.substring(1) + type;
	}

	public String getImageURL(String type, Locale locale)
	{
		// The locale's text form becomes a subdirectory, so locale en_US and type logo.gif give
		// ".../images/en_US/logo.gif".
		return standardDomain + servletUrl + imageDirectory.substring(1) + locale + "/" + type;
	}

	public String getImageURL(String type, Context context)
	{
		return getStandardDomain(context) + servletUrl + imageDirectory.substring(1) + type;
	}

	public String getServletName()
	{
		return servletName;
	}

	public String getServletURL()
	{
		return servletUrl;
	}

	public String getServletCmdURL(String command)
	{
		// The command is appended as given, without URL encoding: command "home" with servletUrl
		// "/" gives "/?cmd=home".
		return servletUrl + "?cmd=" + command;
	}

	public String getServletCmdAnchor(String command)
	{
		return "<a href=\"" + getServletCmdURL(command) + "\">";
	}

	public String getStandardServletCmdURL(String command)
	{
		return standardDomain + getServletCmdURL(command);
	}

	public String getStandardServletCmdURL(String command, Context context)
	{
		return getStandardDomain(context) + getServletCmdURL(command);
	}

	public String getSecureServletCmdURL(String command)
	{
		return secureDomain + getServletCmdURL(command);
	}

	public String getURLDirectoryPrefix()
	{
		return urlDirectoryPrefix;
	}

	public boolean canInvokeJSPsDirectly()
	{
		return invokeJspsDirectly;
	}

	public boolean useURLDirectoryPrefix()
	{
		return useUrlDirectoryPrefix;
	}

	public Scheduler getScheduler()
	{
		return application.getScheduler();
	}
}
