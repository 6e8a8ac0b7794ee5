package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.scheduler.SchedulerThread;

import java.util.Date;
import java.util.Iterator;

/**
 * Displays a list of configured system events.
 */
public class EventList
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public EventList()
  {
    super("event-list", "Events", "List and manage application events", "system");
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    // Get the scheduler.
    Scheduler scheduler = SystemCategory.getSchedulerReference(bah, app, context);
    // getSchedulerReference has already rendered an information screen when there is no scheduler,
    // so returning true marks the request as handled.
    if (scheduler == null)
    {
      return true;
    }

    // Get an iterator of all the scheduled events.
    Iterator<ScheduledEvent> iter = scheduler.getEvents();

    // Deliver the scheduled events.
    context.putDelivery("Events", iter);
    // SleepTime is delivered even when the scheduler thread is absent, so the page can always show
    // the configured interval.
    context.putDelivery("SleepTime", scheduler.getSleepTime());

    // Check to see if the Scheduler thread is up and running and
    // add a notice if it is not.
    SchedulerThread thread = scheduler.getSchedulerThread();
    // Without a scheduler thread, events will not run on schedule, so a warning is delivered
    // instead of a next-check time.
    if (thread == null)
    {
      context.putDelivery("Message",
          "Scheduler thread is not running.  Scheduled events will not be run.");
    }
    else
    {
      //Delivers the date-time of when the Scheduler thread will next have a chance
      //to check/run an event.
      context.putDelivery("NextCheck", new Date(thread.getNextCheckTime()));
    }

    return bah.includeJsp(context, this);
  }
}
