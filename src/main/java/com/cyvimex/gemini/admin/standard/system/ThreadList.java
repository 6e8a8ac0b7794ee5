package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.GeminiMonitor;
import com.cyvimex.helper.ThreadHelper;
import com.cyvimex.log.ComponentLog;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * A function to list running threads.
 */
public class ThreadList
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ThreadList()
  {
    super("thread-list", "Thread List", "List and manage active threads", "system");
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // --- ThreadDumpHandler ---
    //
    // Check to see if the thread dump handler has been registered.
    SystemCategory.deliverLinkToThreadDump(dispatcher, context);

    // Support for getting CPU time is optional... but it's pretty cool.
    // Hook up the ThreadMXBean if it's supported and return details
    // about the various threads. Otherwise, just get a list of active
    // threads.
    Thread[] activeThreads = ThreadHelper.getActiveThreads(true);
    context.putDelivery("ActiveThreads", activeThreads);

    // The JSP reads per-thread details from the bean for the delivered ActiveThreads.
    ThreadMXBean tmxb = ManagementFactory.getThreadMXBean();
    // TMXB is delivered only when thread CPU timing is enabled, so the JSP must treat a missing
    // TMXB as meaning there is no CPU data.
    if (tmxb.isThreadCpuTimeEnabled())
    {
      // Get the ThreadMXBean.
      context.putDelivery("TMXB", tmxb);

      // Note: the JSP is responsible for looping through the active
      // threads now and getting the stuff we care about from the
      // ThreadMXBean.
    }

    // --- Resource Monitor ---
    //
    // If the resource monitor is present and enabled, deliver it.
    GeminiMonitor monitor = app.getMonitor();
    // Monitor is delivered only when a monitor exists and is enabled, so the JSP must handle its
    // absence.
    if (monitor != null && monitor.isEnabled())
    {
      context.putDelivery("Monitor", monitor);
    }

    return bah.includeJsp(context, this);
  }
}
