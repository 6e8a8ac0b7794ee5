package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.helper.ThreadHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.thread.EndableThread;

/**
 * A function to end running threads.
 */
public class ThreadEnd
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ThreadEnd()
  {
    super("thread-end", "End Thread", "End a running thread", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // Sanity checks... does the name of the requested thread make
    // sense? Is the thread alive? Is it an EndableThread?
    long id = context.getInt("id", -1);
    // A missing id defaults to -1, which skips the lookup and falls through to the message below.
    if (id >= 0l)
    {
      Thread thread = ThreadHelper.getThread(id);
      // Only EndableThreads can be asked to stop, so an ordinary thread falls through to the
      // message below.
      if (thread != null && thread instanceof EndableThread)
      {
        EndableThread et = (EndableThread)thread;

        // Attempt to set Keep Running to False.
        if (BasicAdminHandler.isNonceCorrect(context))
        {
          // Ending is cooperative. This only clears the keep-running flag, and the thread stops
          // when it next checks that flag. The call does not wait for that to happen.
          et.setKeepRunning(false);
          log.debug(et.getName() + " set to stop running.");
          return bah.handleInformation(context, 10,
              et.getName() + " has been signalled to stop executing.");
        }
        else
        {
          return bah.handleConfirmation(context, 10,
              "Stop executing " + et.getName() + "?  " +
              "Note that the application may need to be restarted in order " +
              "to re-execute this thread.",
              getCommand() + "&id=" + id);
        }
      }
    }

    // Something must have gone wrong.
    context.putDelivery("Message", "Threads that are not EndableThread subclasses " +
      "cannot be ended.");
    // This path is also reached for an unknown or missing id, even though the message mentions
    // only EndableThread.
    return dispatcher.redispatch(context, "admin-thread-list");
  }
}
