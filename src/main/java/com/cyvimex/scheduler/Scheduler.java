package com.cyvimex.scheduler;

import com.cyvimex.EventRunnerThread;
import com.cyvimex.log.ComponentLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the application's scheduled events and runs each when its time has
 * come.  A SchedulerThread, started by start() and stopped by stop(), checks
 * the events every sleep time.  A due event runs in the scheduler's thread,
 * or in an EventRunnerThread of its own when it requires one.  Disabled
 * events and events already running are passed over.
 */
public class Scheduler
{
  /** Component code. */
  public static final String COMPONENT_CODE     = "schd";

  /** A sleep time between checks that suits daily and hourly events, in milliseconds. */
  public static final int    DEFAULT_SLEEP_TIME = 10000;

  private final List<ScheduledEvent> events = new ArrayList<>();
  private final int                  sleepTime;
  private final ComponentLog         log = new ComponentLog(COMPONENT_CODE);
  private SchedulerThread            schedulerThread;

  /**
   * Creates a scheduler.
   *
   * @param sleepTime milliseconds between two checks for due events.
   */
  public Scheduler(int sleepTime)
  {
    this.sleepTime = sleepTime;
  }

  /**
   * Starts the scheduler thread, unless it is running already.
   */
  public synchronized void start()
  {
    if (getSchedulerThread() == null)
    {
      schedulerThread = new SchedulerThread(this);
      schedulerThread.start();
      log.debug("Scheduler started.", 20);
    }
  }

  /**
   * Signals the scheduler thread to stop, without waiting for it.  The
   * events are kept.
   */
  public synchronized void stop()
  {
    if (schedulerThread != null)
    {
      schedulerThread.setKeepRunning(false);
      schedulerThread = null;
      log.debug("Scheduler stopped.", 20);
    }
  }

  /**
   * Schedules an event at its default scheduled time.
   */
  public void scheduleEvent(ScheduledEvent event)
  {
    scheduleEvent(event, event.getDefaultScheduledTime());
  }

  /**
   * Schedules an event at the given time, adding it to the scheduler's
   * events if it is not there yet.  An event is kept with one time: a new
   * time replaces the old one.
   *
   * @param time milliseconds since the epoch; a time already passed runs the
   *   event at the next check.
   */
  public synchronized void scheduleEvent(ScheduledEvent event, long time)
  {
    event.scheduledTime = time;
    event.pending = true;
    if (!events.contains(event))
    {
      events.add(event);
    }
    log.debug(event.getName() + " scheduled for " + new Date(time) + ".", 20);
  }

  /**
   * Removes an event; it is not run again by this scheduler.
   */
  public synchronized void removeEvent(ScheduledEvent event)
  {
    events.remove(event);
    event.pending = false;
  }

  /**
   * Returns the event with the given id, or null if there is none.
   */
  public synchronized ScheduledEvent getEvent(int id)
  {
    for (ScheduledEvent event : events)
    {
      if (event.getId() == id)
      {
        return event;
      }
    }
    return null;
  }

  /**
   * Returns the events, in the order they were first scheduled.  The
   * iterator walks a copy, so it is not disturbed by later scheduling.
   */
  public synchronized Iterator<ScheduledEvent> getEvents()
  {
    return new ArrayList<>(events).iterator();
  }

  /**
   * Returns the milliseconds between two checks for due events.
   */
  public int getSleepTime()
  {
    return sleepTime;
  }

  /**
   * Returns the scheduler thread, or null if it is not running.
   */
  public synchronized SchedulerThread getSchedulerThread()
  {
    if (schedulerThread != null && schedulerThread.isAlive() && schedulerThread.isRunning())
    {
      return schedulerThread;
    }
    return null;
  }

  /**
   * Runs an event at once in a new EventRunnerThread, apart from its
   * schedule.
   *
   * @param runIfDisabled true to run the event even if it is disabled (a run
   *   on demand).
   * @return true if the thread was started; false if the event is running
   *   already, or disabled and runIfDisabled is false.
   */
  public synchronized boolean executeEventNewThread(ScheduledEvent event,
      boolean runIfDisabled)
  {
    if (event.isExecuting() || (!runIfDisabled && !event.isEnabled()))
    {
      return false;
    }
    event.setExecuting(true);
    log.debug("Executing " + event.getName() + " in a new thread.", 20);
    new EventRunnerThread(event, this).start();
    return true;
  }

  /**
   * Runs every enabled event whose time has come and that is not running
   * already.  Called by the scheduler thread once per check.
   */
  void checkEvents()
  {
    long now = System.currentTimeMillis();
    List<ScheduledEvent> inline = new ArrayList<>();
    synchronized (this)
    {
      for (ScheduledEvent event : events)
      {
        if (event.pending && event.scheduledTime <= now && event.isEnabled()
            && !event.isExecuting())
        {
          event.pending = false;
          if (event.requiresOwnThread())
          {
            executeEventNewThread(event, false);
          }
          else
          {
            event.setExecuting(true);
            inline.add(event);
          }
        }
      }
    }
    for (ScheduledEvent event : inline)
    {
      log.debug("Executing " + event.getName() + ".", 20);
      try
      {
        event.execute(this);
      }
      catch (RuntimeException exc)
      {
        log.debug(event.getName() + " failed", exc);
      }
      finally
      {
        event.setExecuting(false);
      }
    }
  }
}
