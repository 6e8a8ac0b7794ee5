package com.cyvimex.gemini.admin.standard.monitor;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.admin.standard.users.UserList;
import com.cyvimex.gemini.monitor.GeminiMonitor;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.session.Session;
import com.cyvimex.log.ComponentLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Gemini Admin function for displaying a list of active sessions, as detected
 * by the Gemini Monitor's session trend watcher.
 */
public class SessionList
    extends BasicAdminFunction
{
  /**
   * Constructor.
   */
  public SessionList()
  {
    super("session-list", "Session List", "List active user sessions", "monitor");
  }

  /**
   * Render the session list.
   */
  @Override
  public boolean handle(final Context context, final BasicAdminHandler<?> bah,
      final GeminiApplication app, final ComponentLog log)
  {
    // For user rendering, we'll enlist the help of the users admin category.
    UserList userList = (UserList)bah.getFunction("users-user-list");
    // Rendering is delegated to the "users-user-list" function. Without it, only an informational
    // message is shown.
    if (userList != null)
    {
      // Now we'll extract the Set of sessions from the monitor.
      GeminiMonitor monitor = app.getMonitor();
      // Both guards run before getSessions, so sessions are only read when a monitor exists and
      // session monitoring is on.
      if (monitor == null)
      {
        return bah.handleInformation(context, 0,
            "This application does not use a Monitor, so this functionality is not available.");
      }
      if (!monitor.isSessionEnabled())
      {
        return bah.handleInformation(context, 0,
            "The Gemini Monitor's session monitoring function is disabled.  Check application "
          + "configuration files if this is unexpected.");
      }
      Set<HttpSession> set = monitor.getSessions();
      // Sized to the session count because every session adds exactly one entry, anonymous ones
      // included.
      ArrayList<BasicWebUser> users = new ArrayList<BasicWebUser>(set.size());
      Iterator<HttpSession> iter = set.iterator();
      while (iter.hasNext())
      {
        // Extract session reference and resolve any associated user.
        Session refSes = com.cyvimex.gemini.session.HttpSession.createSession(iter.next());
        // The servlet session is wrapped as a Gemini Session so the security layer can resolve its
        // user.
        BasicWebUser user = (BasicWebUser)app.getSecurity().getUser(refSes);
        
        // No user?  That's fine.  We'll construct a dummy "user" that displays something 
        // useful so the user list renderer will work.
        if (user == null)
        {
          // Anonymous sessions get a placeholder user so they still appear as rows. The name
          // fields carry a label and the session ID.
          user = (BasicWebUser)app.getSecurity().constructUser();
          user.setUserUsername("( Visitor )");
          user.setUserFirstname("Session ID #");
          // Appending "" turns a missing attribute into the text "null" rather than failing.
          user.setUserLastname(refSes.getAttribute("Gemini-Session-ID") + "");
        }
        
        users.add(user);
      }
      
      // Delegate to the user list renderer.
      return userList.handleUserList(bah, app, log, context, users);
    }
    
    return bah.handleInformation(context, 5, "No user-list function available for rendering session list.");
  }
}
