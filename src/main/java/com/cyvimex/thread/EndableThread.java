package com.cyvimex.thread;

/**
 * A thread that runs until it is told to stop.  A subclass loops while
 * isRunning() is true and calls simpleSleep() once per pass.  The sleep
 * between passes adapts: setMinimumSleep() after work was found,
 * incrementSleep() while idle, decrementSleep() as a due time comes near,
 * setMaximumSleep() to sleep the longest.
 * <p>
 * Ending and pausing are cooperative: setKeepRunning(false) and
 * setPaused(true) only set a flag, which the thread sees at its next
 * isRunning() or simpleSleep().  Both cut a sleep in progress short.
 */
public class EndableThread
    extends Thread
{
  /** Sleep between passes used by EndableThread(String), in milliseconds. */
  public static final int DEFAULT_SLEEP         = 1000;

  /** Longest sleep used by EndableThread(String), in milliseconds. */
  public static final int DEFAULT_MAXIMUM_SLEEP = 5000;

  /** Shortest sleep used by EndableThread(String), in milliseconds. */
  public static final int DEFAULT_MINIMUM_SLEEP = 10;

  /** Step of incrementSleep() and decrementSleep() used by EndableThread(String), in milliseconds. */
  public static final int DEFAULT_SLEEP_STEP    = 250;

  private final Object     sleepLock   = new Object();
  private volatile boolean keepRunning = true;
  private volatile boolean paused      = false;
  private volatile int     sleepTime;
  private final int        maximumSleep;
  private final int        minimumSleep;
  private final int        sleepStep;

  /**
   * Creates a thread with the default sleep times.
   *
   * @param name the thread's name.
   */
  public EndableThread(String name)
  {
    this(name, DEFAULT_SLEEP, DEFAULT_MAXIMUM_SLEEP, DEFAULT_MINIMUM_SLEEP, DEFAULT_SLEEP_STEP);
  }

  /**
   * Creates a thread with its own sleep times, all in milliseconds.
   *
   * @param name the thread's name.
   * @param sleepTime the sleep between passes at start.
   * @param maximumSleep the longest sleep.
   * @param minimumSleep the shortest sleep.
   * @param sleepStep the step by which incrementSleep() and decrementSleep()
   *   change the sleep.
   */
  public EndableThread(String name, int sleepTime, int maximumSleep,
      int minimumSleep, int sleepStep)
  {
    super(name);
    this.sleepTime = sleepTime;
    this.maximumSleep = maximumSleep;
    this.minimumSleep = minimumSleep;
    this.sleepStep = sleepStep;
  }

  /**
   * Returns true until setKeepRunning(false) has been called.  A paused
   * thread is still running.
   */
  public boolean isRunning()
  {
    return keepRunning;
  }

  /**
   * Sets whether the thread should keep running.  False signals the thread
   * to stop after its current pass; the call does not wait for it.
   */
  public void setKeepRunning(boolean keepRunning)
  {
    this.keepRunning = keepRunning;
    wake();
  }

  /**
   * Pauses (true) or resumes (false) the thread.  A paused thread waits in
   * simpleSleep() until it is resumed or told to stop.
   */
  public void setPaused(boolean paused)
  {
    this.paused = paused;
    wake();
  }

  /**
   * Sets the sleep to its minimum.
   */
  public void setMinimumSleep()
  {
    sleepTime = minimumSleep;
  }

  /**
   * Sets the sleep to its maximum.
   */
  public void setMaximumSleep()
  {
    sleepTime = maximumSleep;
  }

  /**
   * Lengthens the sleep by one step, up to the maximum.
   */
  public void incrementSleep()
  {
    sleepTime = Math.min(sleepTime + sleepStep, maximumSleep);
  }

  /**
   * Shortens the sleep by one step, down to the minimum.
   */
  public void decrementSleep()
  {
    sleepTime = Math.max(sleepTime - sleepStep, minimumSleep);
  }

  /**
   * Sleeps for the current sleep time, then waits for as long as the thread
   * is paused.  Returns early when the thread is told to stop, and on an
   * interrupt.
   */
  public void simpleSleep()
  {
    synchronized (sleepLock)
    {
      try
      {
        if (keepRunning && sleepTime > 0)
        {
          sleepLock.wait(sleepTime);
        }
        while (paused && keepRunning)
        {
          sleepLock.wait();
        }
      }
      catch (InterruptedException exc)
      {
        // An interrupt only ends the sleep early; the loop goes on.
      }
    }
  }

  /**
   * Ends a sleep or pause in progress so that a changed flag is seen.
   */
  private void wake()
  {
    synchronized (sleepLock)
    {
      sleepLock.notifyAll();
    }
  }
}
