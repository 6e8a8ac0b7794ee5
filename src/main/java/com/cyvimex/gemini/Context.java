package com.cyvimex.gemini;

import com.cyvimex.log.ComponentLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One request as the handlers see it: its parameters, the deliveries that
 * a handler hands to the page it renders, the session, and the output.
 * Pages read the context from the request attribute "Context", and each
 * delivery also as a request attribute of its own name.
 */
public class Context
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "ctxt";

	/**
	 * Request attribute under which pages find the context.
	 */
	public static final String CONTEXT_ATTRIBUTE = "Context";

	protected final ComponentLog log;
	private final GeminiApplication application;
	private final Request request;
	private final HttpServletResponse response;
	private final Dispatcher dispatcher;
	private final Map<String, Object> deliveries = new LinkedHashMap<String, Object>();
	private final long startTime = System.currentTimeMillis();
	private String command;
	private String referencedJSP = "";

	/**
	 * Creates the context of one request.
	 */
	public Context(GeminiApplication application, Request request, Dispatcher dispatcher)
	{
		this.application = application;
		this.request = request;
		this.response = request.getRawResponse();
		this.dispatcher = dispatcher;
		this.log = application.getLog(COMPONENT_CODE);
		this.command = getString("cmd", "");
	}

	/** Returns the application. */
	public GeminiApplication getApplication()
	{
		return application;
	}

	/** Returns the dispatcher handling this request. */
	public Dispatcher getDispatcher()
	{
		return dispatcher;
	}

	/** Returns the request. */
	public Request getRequest()
	{
		return request;
	}

	/** Returns the response. */
	public HttpServletResponse getResponse()
	{
		return response;
	}

	/** Returns the command being handled. */
	public String getCommand()
	{
		return command;
	}

	/** Sets the command being handled (on redispatch). */
	void setCommand(String command)
	{
		this.command = command;
	}

	/** Returns a request header, or null. */
	public String getHeader(String name)
	{
		return request.getHeader(name);
	}

	/** Returns the address of the client. */
	public String getClientID()
	{
		return request.getRemoteAddr();
	}

	// Request values.

	/** Returns a request parameter, or null when it is absent. */
	public String getString(String name)
	{
		return request.getParameter(name);
	}

	/** Returns a request parameter, or the default when it is absent. */
	public String getString(String name, String defaultValue)
	{
		String value = request.getParameter(name);
		return value != null ? value : defaultValue;
	}

	/** Returns a request parameter as an int, 0 when absent or not a number. */
	public int getInt(String name)
	{
		return getInt(name, 0);
	}

	/** Returns a request parameter as an int, or the default. */
	public int getInt(String name, int defaultValue)
	{
		String value = request.getParameter(name);
		if (value != null)
		{
			try
			{
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException exc)
			{
				// The default stands.
			}
		}
		return defaultValue;
	}

	/** Returns a request parameter, or null when it is absent. */
	public String getRequestValue(String name)
	{
		return getString(name);
	}

	/** Returns a request parameter, or the default when it is absent. */
	public String getRequestValue(String name, String defaultValue)
	{
		return getString(name, defaultValue);
	}

	/** Returns a request parameter as an int, 0 when absent. */
	public int getIntRequestValue(String name)
	{
		return getInt(name);
	}

	/** Returns a request parameter as an int, or the default. */
	public int getIntRequestValue(String name, int defaultValue)
	{
		return getInt(name, defaultValue);
	}

	// Deliveries.

	/** Hands a value to the page that will be rendered. */
	public void putDelivery(String name, Object value)
	{
		deliveries.put(name, value);
	}

	/** Hands an int to the page. */
	public void putIntDelivery(String name, int value)
	{
		deliveries.put(name, Integer.valueOf(value));
	}

	/** Hands a boolean to the page. */
	public void putBooleanDelivery(String name, boolean value)
	{
		deliveries.put(name, Boolean.valueOf(value));
	}

	/** Returns a delivery, or null. */
	public Object getDelivery(String name)
	{
		return deliveries.get(name);
	}

	/** Removes a delivery. */
	public void removeDelivery(String name)
	{
		deliveries.remove(name);
	}

	/** Returns all deliveries. */
	public Map<String, Object> getAllDeliveries()
	{
		return Collections.unmodifiableMap(deliveries);
	}

	// Session values: one store, whichever accessor is used.

	/** Returns a session value, or null. */
	public Object getSessionValue(String name)
	{
		HttpSession session = request.getSession(false);
		return session != null ? session.getAttribute(name) : null;
	}

	/** Stores a session value. */
	public void putSessionValue(String name, Object value)
	{
		request.getSession(true).setAttribute(name, value);
	}

	/** Returns a session value, or null. */
	public Object getObjectFromSession(String name)
	{
		return getSessionValue(name);
	}

	/** Stores a session value (value first). */
	public void putObjectInSession(Object value, String name)
	{
		putSessionValue(name, value);
	}

	/** Removes a session value. */
	public void removeSessionValue(String name)
	{
		HttpSession session = request.getSession(false);
		if (session != null)
		{
			session.removeAttribute(name);
		}
	}

	// Pages.

	/** Renders a page of the application's JSP directory. */
	public boolean render(String jsp)
	{
		return includeJSP(jsp, application.getInfrastructure().getJspDirectory(), false);
	}

	/** Renders a page of the application's JSP directory for a handler. */
	public boolean includeJSP(Handler handler, String jsp)
	{
		return render(jsp);
	}

	/**
	 * Renders a page of the given directory.  The caller builds the directory,
	 * with the URL prefix when useUrlPrefix says so.
	 */
	public boolean includeJSP(String jspName, String directory, boolean useUrlPrefix)
	{
		referencedJSP = directory + jspName;
		request.setAttribute(CONTEXT_ATTRIBUTE, this);
		for (Map.Entry<String, Object> delivery : deliveries.entrySet())
		{
			request.setAttribute(delivery.getKey(), delivery.getValue());
		}
		try
		{
			if (response.getContentType() == null)
			{
				response.setContentType("text/html;charset=UTF-8");
			}
			RequestDispatcher page = request.getRequestDispatcher(referencedJSP);
			GeminiMonitor monitor = application.getMonitor();
			boolean monitored = (monitor != null) && monitor.isEnabled();
			if (monitored)
			{
				monitor.pageActivation();
			}
			page.include(request, response);
			if (monitored && monitor.isPageTimeEnabled())
			{
				monitor.pageComplete(this);
			}
			return true;
		}
		catch (Exception exc)
		{
			log.debug("Cannot render " + referencedJSP, exc);
			return false;
		}
	}

	/** Returns the page last rendered. */
	public String getReferencedJSP()
	{
		return referencedJSP;
	}

	/** Returns the milliseconds since the request began. */
	public long getDuration()
	{
		return System.currentTimeMillis() - startTime;
	}

	/** Redirects the client to a URL. */
	public boolean redirect(String url)
	{
		try
		{
			response.sendRedirect(url);
			return true;
		}
		catch (IOException exc)
		{
			log.debug("Cannot redirect to " + url, exc);
			return false;
		}
	}

	// Raw output.

	/** Sets the content type of the response. */
	public void setContentType(String contentType)
	{
		response.setContentType(contentType);
	}

	/** Writes text to the response. */
	public void print(String text)
	{
		getWriter().print(text);
	}

	/** Writes an exception's stack trace to the response. */
	public void printException(Throwable thrown)
	{
		thrown.printStackTrace(getWriter());
	}

	/** Flushes the response. */
	public void flush()
	{
		getWriter().flush();
	}

	private PrintWriter getWriter()
	{
		try
		{
			return response.getWriter();
		}
		catch (IOException exc)
		{
			throw new IllegalStateException(exc);
		}
	}

	// URLs.

	/** Returns the URL of this request, with its query string. */
	public String getURL()
	{
		String query = request.getQueryString();
		return request.getRequestURI() + (query != null ? "?" + query : "");
	}

	/** Returns the URL that runs a command. */
	public String getCmdURL(String command)
	{
		return application.getInfrastructure().getServletCmdURL(command);
	}

	/** Returns the URL that runs a command with one int parameter. */
	public String getCmdURL(String command, String parameter, int value)
	{
		return getCmdURL(command) + "&" + parameter + "=" + value;
	}
}
