/*
 * Looks up a live thread by the "id" request parameter and hands the thread and a snapshot of its
 * stack trace to this function's JSP. When the JVM has thread CPU timing enabled, it also delivers
 * that thread's CPU time in nanoseconds as "ns". A negative id or a thread that cannot be found
 * both lead to the same information message.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.helper.ThreadHelper;
import com.cyvimex.log.ComponentLog;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

public class ThreadView extends BasicAdminFunction {

  /**
   * Constructor.
   */
  public ThreadView() {
    super("thread-view", "Thread View", "View a thread's trace", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah, GeminiApplication app,
                        ComponentLog log) {
    // The int is widened to long; the -1 default makes a request without an id fail the check
    // below.
    long id = context.getInt("id", -1);
    if (id >= 0) {
      Thread thread = ThreadHelper.getThread(id);
      if (thread != null) {
        // The trace is captured once, before delivery, so the page shows a single point in time;
        // it is empty if the thread has already ended.
        StackTraceElement[] trace = thread.getStackTrace();
        context.putDelivery("Thread", thread);
        context.putDelivery("Trace", trace);

        ThreadMXBean tmxb = ManagementFactory.getThreadMXBean();
        // Without this check getThreadCpuTime would return -1, and that value would be delivered
        // as a real time.
        if (tmxb.isThreadCpuTimeEnabled()) {
          context.putDelivery("ns", tmxb.getThreadCpuTime(thread.getId()));
        }
        return bah.includeJsp(context, this);
      }
    }
    // Reached both for a negative id and for an id that matches no thread.
    return bah.handleInformation(context, 0, "That thread is no longer running or is otherwise unavailable for " +
                                             "viewing.");
  }

}
