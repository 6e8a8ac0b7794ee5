/*
 * Runs a small EndableThread subclass that counts its loop passes and checks the counter over
 * time. Pausing must stop the passes, resuming must restart them, and ending the thread must wake
 * it even from a long sleep.
 */
package com.cyvimex.thread;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class EndableThreadTest
{
  static class Looper extends EndableThread
  {
    final AtomicInteger passes = new AtomicInteger();

    Looper(int sleep)
    {
      super("looper", sleep, sleep, sleep, 0);
    }

    @Override
    public void run()
    {
      while (isRunning())
      {
        passes.incrementAndGet();
        simpleSleep();
      }
    }
  }

  @Test
  public void pausesResumesAndStops() throws Exception
  {
    Looper looper = new Looper(5);
    looper.start();
    Thread.sleep(50);
    assertTrue(looper.passes.get() > 0);
    looper.setPaused(true);
    Thread.sleep(50);
    // The count is taken only after 50 ms of pause, so a pass already under way can finish first;
    // it must then stay unchanged for the next 80 ms.
    int paused = looper.passes.get();
    Thread.sleep(80);
    assertEquals(paused, looper.passes.get());
    looper.setPaused(false);
    Thread.sleep(50);
    assertTrue(looper.passes.get() > paused);
    looper.setKeepRunning(false);
    looper.join(1000);
    assertFalse(looper.isAlive());
  }

  @Test
  public void stoppingCutsALongSleepShort() throws Exception
  {
    Looper looper = new Looper(60000);
    looper.start();
    Thread.sleep(30);
    looper.setKeepRunning(false);
    looper.join(1000);
    assertFalse(looper.isAlive());
    // With a 60 s sleep exactly one pass runs, so setKeepRunning(false) must cut that sleep short
    // or join(1000) would leave the thread alive.
    assertEquals(1, looper.passes.get());
  }
}
