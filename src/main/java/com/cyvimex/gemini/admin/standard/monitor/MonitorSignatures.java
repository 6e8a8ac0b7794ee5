/*
 * Answers an admin request for the request signatures behind the busiest requests in one history
 * interval of one monitored command. The "command" and "interval" query values select a
 * MonitoredCommand from the application's monitor and then an entry in its history array. Each
 * "most" category present in that entry adds one short key to a map, which goes to
 * GeminiHelper.sendJson under the name "sigs". With no monitor, an unknown command or an interval
 * outside the history, nothing is sent and handle returns true.
 */
package com.cyvimex.gemini.admin.standard.monitor;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiHelper;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.monitor.GeminiMonitor;
import com.cyvimex.gemini.monitor.MonitorInterval;
import com.cyvimex.gemini.monitor.MonitoredCommand;
import com.cyvimex.log.ComponentLog;

import java.util.HashMap;

public class MonitorSignatures
    extends BasicAdminFunction
{
  /**
   * Default constructor.
   */
  public MonitorSignatures()
  {
    super("monitor-sigs", // pathSegment
        "Signatures", // functionName
        "Monitor request signatures", // description
        "monitor", // category
        false,
        false);
  }

  /**
   * Initial capacity of the signature map, matching the six keys handle can put into it.
   */
  public static final int DEFAULT_MAP_SIZE = 6;

  /**
   * Handle this admin function.
   */
  @Override
  public boolean handle(Context context, BasicAdminHandler<?> bah,
      GeminiApplication app, ComponentLog log)
  {
    GeminiMonitor monitor = app.getMonitor();
    if (monitor != null)
    {
      // We'll use query properties to request various summaries of history.
      int interval = context.query().getInt("interval");
      MonitoredCommand mc = monitor
          .getMonitoredCommand(context.query().get("command"));
      if (mc != null)
      {
        // Get the history of the monitored command.
        MonitorInterval[] history = mc.getHistory();
        // Both bounds are checked, so with a history of length 10 only intervals 0 through 9 pass,
        // and -1 or 10 fall through to the final return.
        if ((interval >= 0) && (interval < history.length))
        {
          HashMap<String, String> sigs = new HashMap<String, String>(
              DEFAULT_MAP_SIZE);
          MonitorInterval hist = history[interval];
          // An empty slot in the history array skips the lookups, but the empty map is still sent
          // below.
          if (hist != null)
          {
            // Each category is written only when its getter returns non-null, so the sent map may
            // hold any subset of the six keys.
            if (hist.getMostQueries() != null)
            {
              sigs.put("qc", hist.getMostQueries().getRequestSignature());
            }
            if (hist.getMostLogicTime() != null)
            {
              sigs.put("lt", hist.getMostLogicTime().getRequestSignature());
            }
            if (hist.getMostRenderTime() != null)
            {
              sigs.put("rt", hist.getMostRenderTime().getRequestSignature());
            }
            if (hist.getMostQueryExceptions() != null)
            {
              sigs.put("qe",
                  hist.getMostQueryExceptions().getRequestSignature());
            }
            if (hist.getMostQueryTime() != null)
            {
              sigs.put("qt", hist.getMostQueryTime().getRequestSignature());
            }
            if (hist.getMostSpecialTime() != null)
            {
              sigs.put("st", hist.getMostSpecialTime().getRequestSignature());
            }
          }
          // Only this path sends a response, and its result becomes the handler's result.
          return GeminiHelper.sendJson(context, "sigs", sigs);
        }
      }
    }

    // Every failed precondition ends here and returns true without writing anything.
    return true;
  }
}
