package com.cyvimex.gemini;

import com.cyvimex.helper.NetworkHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Configurable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dispatcher: it asks each registered handler, in the order they were
 * added, whether it accepts the request's command, and calls handleRequest
 * on the first one that does.  When no handler accepts, the result is the
 * "page not found" page.
 */
public class BasicDispatcher
	implements Dispatcher
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "disp";

	protected final GeminiApplication application;
	protected final ComponentLog log;
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final Map<String, Handler> roledHandlers = new HashMap<String, Handler>();

	/**
	 * Creates a dispatcher with no handlers.
	 */
	public BasicDispatcher(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
	}

	/**
	 * Adds a handler at the end of the list.  A configurable handler is
	 * registered with the application's configurator.
	 */
	public void addHandler(Handler handler)
	{
		handlers.add(handler);
		log.debug("Handler added: " + handler.getDescription());
		if (handler instanceof Configurable)
		{
			application.getConfigurator().addConfigurable((Configurable) handler);
		}
	}

	/**
	 * Adds a handler and registers it under a role.
	 */
	public void addHandler(Handler handler, String role)
	{
		addHandler(handler);
		roledHandlers.put(role, handler);
	}

	/**
	 * Returns the handler registered under a role, or null when there is none.
	 */
	public Handler<?, ?> getRoledHandler(String role)
	{
		return roledHandlers.get(role);
	}

	/**
	 * Dispatches a request by its command.
	 */
	public boolean dispatch(Context context)
	{
		return redispatch(context, context.getCommand());
	}

	/**
	 * Dispatches the request under the given command.
	 */
	@SuppressWarnings("unchecked")
	public boolean redispatch(Context context, String command)
	{
		context.setCommand(command);
		GeminiMonitor monitor = application.getMonitor();
		if ((monitor != null) && monitor.isEnabled())
		{
			monitor.dispatch();
		}
		for (Handler handler : handlers)
		{
			if (handler.acceptRequest(this, context, command))
			{
				handler.handleRequest(this, context, command);
				return true;
			}
		}
		return handlePageNotFound(context, command);
	}

	/**
	 * Answers a command that no handler accepts.
	 */
	protected boolean handlePageNotFound(Context context, String command)
	{
		log.debug("Page not found: " + command, 30);
		context.getResponse().setStatus(404);
		context.setContentType("text/html");
		context.print("<html><body><h1>Page not found</h1><p>No handler accepts the command \""
			+ NetworkHelper.render(command) + "\".</p></body></html>");
		context.flush();
		return false;
	}
}
