/*
 * Lets an administrator act as another user: the id from the query selects a user through the
 * admin handler, the application's security starts masquerading as that user, and the request
 * redirects to the root with a success message; an unknown id yields an information page instead.
 */
package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.log.ComponentLog;

/**
 * Masquerades as an existing user.
 */
public class BeginMasquerade
    extends BasicAdminFunction
{
  public BeginMasquerade()
  {
    super("user-masquerade", "Masquerade",
        "Masquerade as another user", "users", false, false);
  }

  @Override
  public boolean handle(Context context, BasicAdminHandler<?> bah,
      GeminiApplication app, ComponentLog log)
  {
    long id = context.query().getLong("id");
    BasicWebUser user = bah.getUser(id);

    // A null lookup result is the only not-found signal.
    if (user != null)
    {
      app.getSecurity().beginMasquerade(context, user);
      // The message names the user by username and id, so it confirms who is being impersonated.
      context.messages().success("Impersonating "
          + user.getUserUsername()
          + " (" + user.getId() + ")");
      return context.redirect("/");
    }
    else
    {
      return bah.handleInformation(context, 5, "User not found.");
    }

  }
}
