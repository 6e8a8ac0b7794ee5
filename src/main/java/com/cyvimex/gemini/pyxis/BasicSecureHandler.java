package com.cyvimex.gemini.pyxis;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.BasicHandler;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;

/**
 * A handler whose pages need a logged-in user.  acceptRequest is the login
 * check; handleRequest handles a request without a valid user: it logs the
 * user in when the login form was submitted and then handles the command
 * again, or else renders the login page.
 */
public class BasicSecureHandler<D extends BasicDispatcher, C extends Context>
    extends BasicHandler<D, C>
{
  /**
   * Request parameter of the login form's username.
   */
  public static final String PARAM_USERNAME = "login-username";

  /**
   * Request parameter of the login form's password.
   */
  public static final String PARAM_PASSWORD = "login-password";

  /**
   * The login page.
   */
  public static final String LOGIN_JSP = "login.jsp";

  /**
   * Creates the handler for an application.
   */
  public BasicSecureHandler(GeminiApplication application)
  {
    super(application);
  }

  /**
   * Accepts the request when a user is logged in.
   */
  @Override
  public boolean acceptRequest(D dispatcher, C context, String command)
  {
    return getApplication().getSecurity().isLoggedIn(context);
  }

  /**
   * Handles a request that has no valid user.
   */
  @Override
  public boolean handleRequest(D dispatcher, C context, String command)
  {
    String username = context.getString(PARAM_USERNAME);
    if (username != null)
    {
      if (getApplication().getSecurity().login(context, username, context.getString(PARAM_PASSWORD, "")))
      {
        return dispatcher.redispatch(context, command);
      }
      context.putDelivery("LoginError", "The username or password is not correct.");
    }
    context.putDelivery("LoginCommand", command);
    return context.render(LOGIN_JSP);
  }
}
