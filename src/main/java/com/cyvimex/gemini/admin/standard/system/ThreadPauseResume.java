/*
 * Pauses or resumes an EndableThread chosen by id. The direction comes from the "pause" parameter,
 * and only the value 1 means pause. An unconfirmed request shows a prompt whose link repeats both
 * id and direction. The confirmed request calls setPaused, sets a message and redispatches to the
 * thread list.
 */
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
 * A function to pause / resume running threads.
 */
public class ThreadPauseResume
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ThreadPauseResume()
  {
    super("thread-pause", "Thread Pause", "Pause / resume a running thread", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // Pause or resume?
    boolean pause = context.getInt("pause", 0) == 1;

    // Sanity checks... does the name of the requested thread make
    // sense? Is the thread alive? Is it an EndableThread?
    long id = context.getInt("id", -1);
    // The id defaults to -1, so an absent or negative id goes straight to the fallback.
    if (id >= 0l)
    {
      Thread thread = ThreadHelper.getThread(id);
      // Plain threads are rejected because pausing relies on EndableThread's setPaused.
      if (thread != null && thread instanceof EndableThread)
      {
        EndableThread et = (EndableThread)thread;

        if (BasicAdminHandler.isNonceCorrect(context))
        {
          // Attempt to pause/resume thread.
          et.setPaused(pause);
          if (pause)
          {
            context.putDelivery("Message", et.getName() + " PAUSED.");
            log.debug(et.getName() + " paused.");
          }
          else
          {
            context.putDelivery("Message", et.getName() + " RESUMED.");
            log.debug(et.getName() + " resumed.");
          }

          return dispatcher.redispatch(context, "admin-thread-list");
        }
        else
        {
          // The link encodes the direction as 1 or 0, so the confirmed request acts the same way;
          // for example, a first request with pause=2 reads as resume and its link carries
          // pause=0.
          return bah.handleConfirmation(context, 10,
              (pause ? "Pause " : "Resume ") + et.getName() + "?",
              getCommand() + "&id=" + id + "&pause=" + (pause ? 1 : 0));
        }
      }
    }

    // Something must have gone wrong.
    context.putDelivery("Message", "Threads that are not EndableThread subclasses " +
      "cannot be paused.");
    // Reached for a negative id, a thread that cannot be found, or one that is not an
    // EndableThread.
    return dispatcher.redispatch(context, "admin-thread-list");
  }
}
