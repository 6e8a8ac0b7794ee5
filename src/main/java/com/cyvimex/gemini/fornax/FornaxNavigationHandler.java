package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.Dispatcher;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.Handler;
import com.cyvimex.gemini.pyxis.BasicSecureHandler;
import com.cyvimex.gemini.pyxis.BasicSecurity;
import com.cyvimex.log.ComponentLog;

/**
 * Handler of the Fornax pages that the other Fornax pages and handlers
 * send people to: the start page ("fornax-home"), the main menu
 * ("fornax-main-menu"), logging in and out ("fornax-login", with
 * "logout=true" to log out) and the forgotten password form
 * ("fornax-forgot-password", with the "token" of its email the form for a
 * new password).  The start page and the main menu need a
 * logged-in user; without one they show the login page.
 */
public class FornaxNavigationHandler
	implements Handler, FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fNav";

	/**
	 * The URL parameters of the last page this handler showed, the forgotten
	 * password pages aside (the main menu until it shows one).
	 */
	private static volatile String tempUrlParms = "cmd=fornax-main-menu";

	/**
	 * Reference to the GeminiApplication.
	 */
	public GeminiApplication application;

	/**
	 * Reference to the ComponentLog for the package.
	 */
	public ComponentLog log;

	/**
	 * Reference to the FornaxSettings for the package.
	 */
	public FornaxSettings fornaxSettings;

	/**
	 * Standard Fornax constructor.
	 */
	public FornaxNavigationHandler(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
		this.fornaxSettings = application.getFornaxSettings();
	}

	/**
	 * Description of the handler.
	 */
	public String getDescription()
	{
		return "FornaxNavigationHandler: Fornax start page, main menu, login and logout, forgotten password";
	}

	/**
	 * Returns the URL parameters (the query string) of the last page this
	 * handler showed, for a popup window to send the user back to.  The
	 * value is one for the whole application.
	 */
	public String getTempUrlParms()
	{
		return tempUrlParms;
	}

	/**
	 * Accepts the Fornax navigation commands.
	 */
	public boolean acceptRequest(Dispatcher dispatcher, Context context, String command)
	{
		return command.equalsIgnoreCase("fornax-home")
			|| command.equalsIgnoreCase("fornax-main-menu")
			|| command.equalsIgnoreCase("fornax-login")
			|| command.equalsIgnoreCase("fornax-forgot-password");
	}

	/**
	 * Handles an accepted command.
	 */
	public boolean handleRequest(Dispatcher dispatcher, Context context, String command)
	{
		String query = context.getRequest().getQueryString();
		BasicSecurity security = fornaxSettings.getSecurity();
		if (command.equalsIgnoreCase("fornax-forgot-password"))
		{
			// The link of a forgot-password email carries a token: it leads to the form for a new
			// password.  Its URL is not kept as the last page, which other users' pages link to.
			if (context.getRequestValue("token") != null)
			{
				new FornaxForgotPasswordManager(application).buildNewPasswordElements(context);
			}
			else
			{
				new FornaxForgotPasswordManager(application).buildForgotPasswordElements(context);
			}
			return render(context, "forgot-password.jsp");
		}
		tempUrlParms = (query == null) ? "" : query;
		if (command.equalsIgnoreCase("fornax-login"))
		{
			if ("true".equalsIgnoreCase(context.getString("logout")))
			{
				security.logout(context);
				context.putDelivery("Message", "You are logged out.");
			}
			else
			{
				String username = context.getString(BasicSecureHandler.PARAM_USERNAME);
				if (username != null)
				{
					if (security.login(context, username, context.getString(BasicSecureHandler.PARAM_PASSWORD, "")))
					{
						log.debug("Logged in: " + username, 20);
						return render(context, "main-menu.jsp");
					}
					context.putDelivery("LoginError", "The username or password is not correct.");
				}
			}
			return render(context, "login.jsp");
		}
		// The start page and the main menu.
		if ((security != null) && security.isLoggedIn(context))
		{
			return render(context, "main-menu.jsp");
		}
		return render(context, "login.jsp");
	}

	/**
	 * Renders a page of the Fornax page directory.
	 */
	protected boolean render(Context context, String jsp)
	{
		return context.includeJSP(jsp, fornaxSettings.getURLDirectoryPrefix() + fornaxSettings.getJspDirectory(),
			fornaxSettings.useURLDirectoryPrefix());
	}
}
