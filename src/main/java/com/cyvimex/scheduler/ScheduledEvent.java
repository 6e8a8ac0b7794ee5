package com.cyvimex.scheduler;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An event that a Scheduler runs at its scheduled time.  A subclass names
 * its first time (getDefaultScheduledTime), whether it needs a thread of its
 * own, and what it does (execute).  An event runs once per scheduling: to
 * run again, execute() schedules it anew, through reschedule() or the
 * Scheduler's scheduleEvent().
 */
public abstract class ScheduledEvent
{
  private static final AtomicInteger NEXT_ID = new AtomicInteger();

  private final int        id          = NEXT_ID.incrementAndGet();
  private volatile boolean enabled     = true;
  private volatile boolean executing   = false;

  /** The time this event is scheduled for, or last ran for; 0 before it is scheduled. */
  long                     scheduledTime = 0;

  /** Whether the scheduled time is still to come (set by scheduling, cleared when run). */
  boolean                  pending     = false;

  /**
   * Returns the time, in milliseconds since the epoch, at which the event is
   * first run when it is scheduled without a time.
   */
  public abstract long getDefaultScheduledTime();

  /**
   * Returns whether the event must run in a thread of its own.  If not, it
   * runs in the scheduler's thread, which waits for it.
   */
  public abstract boolean requiresOwnThread();

  /**
   * Does the event's work.
   *
   * @param scheduler the scheduler that runs the event, through which it may
   *   schedule itself again.
   */
  public abstract void execute(Scheduler scheduler);

  /**
   * Returns the time, in milliseconds since the epoch, this event is
   * scheduled for (or, once run and not scheduled again, last ran for); 0
   * before it has been scheduled.
   */
  public long getScheduledTime()
  {
    return scheduledTime;
  }

  /**
   * Schedules the event again at its scheduled time moved on by the given
   * amount of a Calendar field, as often as needed to reach a time after
   * now.  An event run ahead of its time keeps that time.
   *
   * @param scheduler the scheduler to schedule with.
   * @param calendarField a Calendar field, such as Calendar.DATE.
   * @param amount how many of that field lie between two runs; must be
   *   positive.
   */
  protected void reschedule(Scheduler scheduler, int calendarField, int amount)
  {
    if (amount <= 0)
    {
      throw new IllegalArgumentException("Reschedule amount must be positive: " + amount);
    }
    long now = System.currentTimeMillis();
    Calendar next = Calendar.getInstance();
    next.setTimeInMillis(scheduledTime > 0 ? scheduledTime : now);
    while (next.getTimeInMillis() <= now)
    {
      next.add(calendarField, amount);
    }
    scheduler.scheduleEvent(this, next.getTimeInMillis());
  }

  /**
   * Returns the identity by which the scheduler and the admin screens find
   * this event.
   */
  public int getId()
  {
    return id;
  }

  /**
   * Returns the event's name, by default its class's simple name.
   */
  public String getName()
  {
    return getClass().getSimpleName();
  }

  /**
   * Returns whether the scheduler runs the event when it is due.
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Enables or disables the event.  Disabling only prevents future runs; a
   * disabled event whose time passed runs at the next check once enabled.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Returns whether the event is running now.
   */
  public boolean isExecuting()
  {
    return executing;
  }

  /**
   * Marks the event as running or not; the scheduler sets it before a run
   * and the running thread clears it afterwards.
   */
  public void setExecuting(boolean executing)
  {
    this.executing = executing;
  }
}
