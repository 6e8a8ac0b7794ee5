package com.cyvimex.gemini;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web program once, as jetty:run does (src/main/webapp with its
 * web.xml and configuration), on a free port of this machine, and sends it
 * requests with one cookie store (one session).
 */
public final class WebTestServer
{
	private static Server server;
	private static int port;

	/** The answer to one request. */
	public static final class Answer
	{
		public final int status;
		public final String body;
		public final String location;

		Answer(int status, String body, String location)
		{
			this.status = status;
			this.body = body;
			this.location = location;
		}
	}

	/** Starts the program if it is not running yet. */
	public static synchronized void start() throws Exception
	{
		if (server != null)
		{
			return;
		}
		CookieHandler.setDefault(new CookieManager());
		server = createServer(null);
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Starts a server of the web program on a free port: src/main/webapp, or,
	 * with an override descriptor, src/main/webapp and src/test/webapp.
	 */
	public static Server createServer(String overrideDescriptor) throws Exception
	{
		Server created = new Server(0);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/");
		if (overrideDescriptor == null)
		{
			webapp.setResourceBase("src/main/webapp");
		}
		else
		{
			webapp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
			webapp.setOverrideDescriptor(overrideDescriptor);
		}
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new JspStarter(webapp), true);
		created.setHandler(webapp);
		created.start();
		return created;
	}

	/** Runs Jasper's initializer before the servlets start. */
	private static final class JspStarter extends org.eclipse.jetty.util.component.AbstractLifeCycle
	{
		private final WebAppContext webapp;

		JspStarter(WebAppContext webapp)
		{
			this.webapp = webapp;
		}

		@Override
		protected void doStart() throws Exception
		{
			new JettyJasperInitializer().onStartup(null, webapp.getServletContext());
		}
	}

	/** Returns the port the program listens on. */
	public static int getPort()
	{
		return port;
	}

	/** Starts a new session: the cookies of the last one are dropped. */
	public static void newSession()
	{
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
	}

	/** Starts a new session and logs in. */
	public static Answer login(String username, String password) throws IOException
	{
		newSession();
		return post("?cmd=admin", "cmd=admin&login-username=" + username + "&login-password=" + password);
	}

	/** Sends a GET request; the query is appended to the root URL. */
	public static Answer get(String query) throws IOException
	{
		return send("GET", query, null);
	}

	/** Sends a POST request with a form-encoded body. */
	public static Answer post(String query, String form) throws IOException
	{
		return send("POST", query, form);
	}

	private static Answer send(String method, String query, String form) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/" + query).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		if (form != null)
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null)
		{
			try (InputStream stream = in)
			{
				stream.transferTo(body);
			}
		}
		return new Answer(status, body.toString("UTF-8"), connection.getHeaderField("Location"));
	}
}
