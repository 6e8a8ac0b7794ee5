package com.cyvimex.gemini;

import com.cyvimex.util.EnhancedProperties;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The dispatch servlet.  At start it creates the application named by the
 * init parameter "Application" and configures it from the properties file
 * named by "Configuration" (a path in the web application); then it hands
 * every request to the application.
 */
public class GeminiDispatchServlet
	extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private GeminiApplication application;

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		try
		{
			application = (GeminiApplication) Class.forName(config.getInitParameter("Application"))
				.getDeclaredConstructor().newInstance();
			EnhancedProperties props = new EnhancedProperties(application);
			try (InputStream in = config.getServletContext().getResourceAsStream(config.getInitParameter("Configuration")))
			{
				props.load(in);
			}
			application.initialize(config, props);
		}
		catch (ReflectiveOperationException | IOException | RuntimeException exc)
		{
			throw new ServletException("The application cannot start", exc);
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
	{
		application.handleRequest(request, response);
	}

	@Override
	public void destroy()
	{
		application.shutdown();
	}
}
