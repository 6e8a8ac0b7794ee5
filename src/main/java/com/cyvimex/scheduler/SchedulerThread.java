package com.cyvimex.scheduler;

import com.cyvimex.thread.EndableThread;

/**
 * The thread that has a Scheduler check its events, once every sleep time.
 * It is an EndableThread, so it can be ended or paused like the
 * application's other threads.
 */
public class SchedulerThread
    extends EndableThread
{
  private final Scheduler scheduler;
  private volatile long   nextCheckTime;

  /**
   * Creates the thread for a scheduler; start() starts it.
   */
  public SchedulerThread(Scheduler scheduler)
  {
    super("Scheduler", scheduler.getSleepTime(), scheduler.getSleepTime(),
        scheduler.getSleepTime(), 0);
    this.scheduler = scheduler;
    this.nextCheckTime = System.currentTimeMillis();
    setDaemon(true);
  }

  /**
   * Checks the events, then sleeps, until told to stop.
   */
  @Override
  public void run()
  {
    while (isRunning())
    {
      scheduler.checkEvents();
      nextCheckTime = System.currentTimeMillis() + scheduler.getSleepTime();
      simpleSleep();
    }
  }

  /**
   * Returns when, in milliseconds since the epoch, the thread next checks
   * the events.
   */
  public long getNextCheckTime()
  {
    return nextCheckTime;
  }
}
