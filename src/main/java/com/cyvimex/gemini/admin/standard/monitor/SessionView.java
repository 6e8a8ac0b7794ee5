/*
 * Renders session-trend charts from the monitor's session snapshots. A missing monitor or disabled
 * session monitoring each end in an informational page, and only when both checks pass are the
 * snapshots and the session manager placed in the delivery for the template.
 */
package com.cyvimex.gemini.admin.standard.monitor;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.monitor.GeminiMonitor;
import com.cyvimex.gemini.monitor.session.SessionSnapshot;
import com.cyvimex.log.ComponentLog;

/**
 * Gemini Admin function for viewing charts regarding session usage over time.
 */
public class SessionView
    extends BasicAdminFunction
{
  /**
   * Constructor.
   */
  public SessionView()
  {
    super("session-view", "Session Trend", "View session trend over time", "monitor");
  }

  /**
   * Handle this admin function.
   */
  @Override
  public boolean handle(final Context context, final BasicAdminHandler<?> bah,
      final GeminiApplication app, final ComponentLog log)
  {
    
    // Now we'll extract the session snapshots from the monitor.
    GeminiMonitor monitor = app.getMonitor();
    // This check must come first because the next check calls a method on the monitor.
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

    // Snapshots are only fetched once session monitoring is confirmed enabled.
    SessionSnapshot[] snapshots = monitor.getSessionSnapshots();
    
    // Both objects go into the delivery before rendering so the template can read them.
    context.delivery()
        .putObject("sessionSnapshots", snapshots)
        .putObject("sessionManager", app.getSessionManager());
    return bah.mustache(getTemplateName());
  }
}
