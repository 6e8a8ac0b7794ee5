/*
 * Runs a scheduled event on demand, using the same confirm-then-act flow keyed by the event id.
 * The unconfirmed request shows a prompt, with an extra note when the event is disabled. The
 * confirmed request starts the event on a new thread and returns to the event list with a success
 * or failure message. The disabled flag does not stop a run started this way.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;

/**
 * Executes a system event ad-hoc.
 */
public class EventRun
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public EventRun()
  {
    super("event-run", "Event Run", "Run a system event", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // Get the scheduler.
    Scheduler scheduler = SystemCategory.getSchedulerReference(bah, app, context);
    if (scheduler == null)
    {
      // A null scheduler means an information page has already been rendered, so the request
      // counts as handled.
      return true;
    }

    // Get the event.
    int id = context.getInt("id");
    // An unknown id leaves event null and ends in the final return false.
    ScheduledEvent event = scheduler.getEvent(id);

    // Go ahead and do something.
    if (event != null)
    {
      // Execute the event if the form has been submitted.
      if (BasicAdminHandler.isNonceCorrect(context))
      {
        // Execute the task.
        boolean success = scheduler.executeEventNewThread(event, true);
        // The boolean from executeEventNewThread chooses the message, and a false result is
        // reported as possibly already running.
        if (success)
        {
          context.putDelivery("Message", event.getName() + " executing.");
        }
        else
        {
          context.putDelivery("Message", event.getName() + " could not be executed (may already be running).");
        }
        return dispatcher.redispatch(context, "admin-event-list");
      }
      else
      {
        // Add a note if the event is disabled.
        if (! event.isEnabled())
        {
          // AuxMessage accompanies the confirmation page so the user knows a disabled event will
          // still run when confirmed.
          context.putDelivery("AuxMessage", "Although this event is currently " +
                                            "disabled, it may be executed on demand.");
        }
        // The confirm link repeats the id so the nonce-bearing request looks up the same event.
        return bah.handleConfirmation(context, 5,
            "Run " + event.getName() + " immediately", getCommand()+ "&id=" + id);
      }
    }

    return false;
  }
}
