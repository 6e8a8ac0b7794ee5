/*
 * Interrupts a live JVM thread chosen by id, after the same nonce confirmation used by the other
 * system functions. The confirmed request shows an information page. A bad id or a vanished thread
 * sends the user back to the thread list with a message. Any thread can be interrupted, not only
 * EndableThread subclasses.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.helper.ThreadHelper;
import com.cyvimex.log.ComponentLog;

/**
 * A function to interrupt running threads.
 */
public class ThreadInterrupt
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ThreadInterrupt()
  {
    super("thread-interrupt", "Interrupt Thread", "Interrupt a running thread", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // Sanity checks... does the name of the requested thread make
    // sense? Is the thread alive?
    long id = context.getInt("id", -1);
    // The id defaults to -1 when absent, so a missing or negative id skips straight to the
    // fallback message.
    if (id >= 0l)
    {
      Thread thread = ThreadHelper.getThread(id);
      if (thread != null)
      {
        // Interrupt the thread.
        if (BasicAdminHandler.isNonceCorrect(context))
        {
          // interrupt only sets the thread's interrupt status; how the thread reacts depends on
          // its own code.
          thread.interrupt();
          return bah.handleInformation(context, 5,
              thread.getName() + " has been interrupted.");
        }
        else
        {
          return bah.handleConfirmation(context, 5,
              "Interrupt " + thread.getName() + "?  Doing so may have cause unpredictable results.",
              getCommand() + "&id=" + id);
        }
      }
    }

    // Something must have gone wrong.
    context.putDelivery("Message", "The requested thread is not available.");
    // Reached for a negative id or when no live thread has that id.
    return dispatcher.redispatch(context, "admin-thread-list");
  }
}
