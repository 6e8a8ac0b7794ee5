/*
 * Toggles a scheduled event between enabled and disabled in two requests. A request without a
 * correct nonce shows a confirmation page whose link carries the event id back to this same
 * command. The confirmed request flips the flag, sets a status message and redispatches to the
 * event list. The scheduler is obtained from SystemCategory, which renders its own information
 * page when the application has none.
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
 * Pause (disable) or resume (enable) a SchedulerEvent.
 */
public class EventPauseResume
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public EventPauseResume()
  {
    super("event-pause-resume", "Event Pause", "Pause a system event", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // Get the scheduler.
    Scheduler scheduler = SystemCategory.getSchedulerReference(bah, app, context);
    // A null scheduler means getSchedulerReference has already rendered an information page, so
    // true is returned to mark the request as handled.
    if (scheduler == null)
    {
      return true;
    }

    // Get the event.
    int id = context.getInt("id");
    // An id that matches no event leaves event null, and the method falls through to return false.
    ScheduledEvent event = scheduler.getEvent(id);

    // Go ahead and do something.
    if (event != null)
    {
      // The nonce is correct only on the request sent from the confirmation page below, so a first
      // visit never changes the event.
      if (BasicAdminHandler.isNonceCorrect(context))
      {
        // Enable the event if it is disabled; disable it if it's enabled.
        boolean enabled = ! event.isEnabled();
        // The new state is the inverse of the current one; for example, an enabled event yields
        // false here, becomes disabled and takes the second branch.
        event.setEnabled(enabled);
        if (enabled)
        {
          context.putDelivery("Message", event.getName() + " enabled.");
          log.debug(event.getName() + " enabled.");
        }
        else
        {
          // Disabling only clears the flag, so when isExecuting is true the message adds an HTML
          // warning that the run already in progress continues.
          context.putDelivery("Message", event.getName() + " disabled." +
              (event.isExecuting() ? "  <span class='alert'>Note that the event " +
                                     "is currently executing and disabling an event " +
                                     "does not interrupt execution!</span>" : ""));
          log.debug(event.getName() + " disabled.");
        }

        // Redispatching to admin-event-list renders the list with the Message delivery just set.
        return dispatcher.redispatch(context, "admin-event-list");
      }
      else
      {
        // The prompt is worded from the current state, so it names the action that confirming will
        // perform.
        return bah.handleConfirmation(context, 5,
            (event.isEnabled() ? "Disable " : "Enable ") + event.getName() + "?",
            getCommand() + "&id=" + id);
      }
    }

    return false;
  }
}
