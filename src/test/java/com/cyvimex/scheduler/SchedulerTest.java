/*
 * Runs a Scheduler with TestEvent instances whose execute records its thread and counts its runs,
 * and can also wait on a latch, fail, or reschedule itself. The tests check timing, the thread an
 * event runs in, enabling, manual runs through executeEventNewThread, and how reschedule picks the
 * next time. Each test gets a new Scheduler, which @After stops.
 */
package com.cyvimex.scheduler;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class SchedulerTest
{
  /** Counts its runs; reschedules itself by `step` ms if step > 0; waits for `release` if set. */
  static class TestEvent extends ScheduledEvent
  {
    final AtomicInteger runs = new AtomicInteger();
    final boolean ownThread;
    final int step;
    /**
     * Volatile because the test thread sets or reads these while a scheduler thread runs execute.
     */
    volatile String threadName;
    volatile CountDownLatch release;
    volatile boolean fail;

    TestEvent(boolean ownThread, int step)
    {
      this.ownThread = ownThread;
      this.step = step;
    }

    /**
     * Each call yields a time 300 ms after the call.
     */
    @Override public long getDefaultScheduledTime() { return System.currentTimeMillis() + 300; }
    @Override public boolean requiresOwnThread() { return ownThread; }

    @Override
    public void execute(Scheduler scheduler)
    {
      threadName = Thread.currentThread().getName();
      runs.incrementAndGet();
      try
      {
        if (release != null) release.await(5, TimeUnit.SECONDS);
      }
      catch (InterruptedException e) { }
      // Thrown after the count and the wait, so runs reaches 1 before the failure.
      if (fail) throw new IllegalStateException("test failure");
      if (step > 0) reschedule(scheduler, Calendar.MILLISECOND, step);
    }
  }

  private final Scheduler scheduler = new Scheduler(20);

  @After
  public void stop()
  {
    scheduler.stop();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 5 ms for up to 3 s, then asserts once more so that a late success still passes.
    long end = System.currentTimeMillis() + 3000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(5);
    assertTrue("condition not met in time", condition.getAsBoolean());
  }

  @Test
  public void runsAtItsTimeAndAgainAfterReschedule() throws Exception
  {
    TestEvent event = new TestEvent(false, 150);
    long start = System.currentTimeMillis();
    scheduler.scheduleEvent(event);
    scheduler.start();
    // 50 ms is before the 300 ms default time, so nothing has run yet.
    Thread.sleep(50);
    assertEquals(0, event.runs.get());
    waitFor(() -> event.runs.get() >= 2);
    // The first run comes at least 300 ms after scheduling and the second 150 ms after that, so at
    // least 450 ms pass.
    assertTrue(System.currentTimeMillis() - start >= 450);
    assertEquals("Scheduler", event.threadName);
    assertNotNull(scheduler.getSchedulerThread());
  }

  @Test
  public void disabledEventRunsOnlyOnceEnabled() throws Exception
  {
    TestEvent event = new TestEvent(true, 0);
    event.setEnabled(false);
    scheduler.scheduleEvent(event, System.currentTimeMillis());
    scheduler.start();
    Thread.sleep(150);
    assertEquals(0, event.runs.get());
    event.setEnabled(true);
    waitFor(() -> event.runs.get() == 1);
    // requiresOwnThread is true here, so the run happens on the event runner thread rather than
    // the Scheduler thread; with step 0 the event is not rescheduled.
    assertEquals("Event Runner Thread", event.threadName);
    Thread.sleep(100);
    assertEquals("a one-shot event runs once", 1, event.runs.get());
  }

  @Test
  public void executeEventNewThreadRunsAtOnceButNotTwice() throws Exception
  {
    TestEvent event = new TestEvent(false, 0);
    event.release = new CountDownLatch(1);
    scheduler.scheduleEvent(event, System.currentTimeMillis() + 3600000);
    event.setEnabled(false);
    // With false, the disabled event is refused; with true, it starts at once even though it is
    // disabled and due an hour later.
    assertFalse(scheduler.executeEventNewThread(event, false));
    assertTrue(scheduler.executeEventNewThread(scheduler.getEvent(event.getId()), true));
    waitFor(() -> event.runs.get() == 1);
    assertTrue(event.isExecuting());
    // A second start is refused while the first run is waiting on the latch.
    assertFalse(scheduler.executeEventNewThread(event, true));
    event.release.countDown();
    waitFor(() -> !event.isExecuting());
  }

  @Test
  public void failingEventIsNotLeftExecuting() throws Exception
  {
    TestEvent event = new TestEvent(false, 0);
    event.fail = true;
    assertTrue(scheduler.executeEventNewThread(event, true));
    waitFor(() -> event.runs.get() == 1);
    waitFor(() -> !event.isExecuting());
  }

  @Test
  public void rescheduleMovesToTheNextTimeAfterNow() throws Exception
  {
    long now = System.currentTimeMillis();
    TestEvent late = new TestEvent(false, 0);
    // The event is set sixty hours back; steps of one day give -36, -12 and then +12 hours, which
    // is the first time after now.
    scheduler.scheduleEvent(late, now - 1000 * 3600 * 60);
    late.reschedule(scheduler, Calendar.DATE, 1);
    assertTrue(late.getScheduledTime() > now);
    assertTrue(late.getScheduledTime() <= now + 1000 * 3600 * 24);
    TestEvent ahead = new TestEvent(false, 0);
    scheduler.scheduleEvent(ahead, now + 5000);
    ahead.reschedule(scheduler, Calendar.DATE, 1);
    assertEquals("a run ahead of time keeps the time", now + 5000, ahead.getScheduledTime());
  }
}
