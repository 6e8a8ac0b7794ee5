package com.cyvimex.helper;

/**
 * Static helpers for looking at the running threads.
 */
public final class ThreadHelper {

  private ThreadHelper() {
  }

  /**
   * Returns the live threads: of the whole virtual machine when
   * allThreadGroups is true, otherwise of the current thread's group and
   * its subgroups.
   */
  public static Thread[] getActiveThreads(boolean allThreadGroups) {
    ThreadGroup group = Thread.currentThread().getThreadGroup();
    while (allThreadGroups && group.getParent() != null) {
      group = group.getParent();
    }
    // enumerate fills at most the array's length, so grow until it fits.
    Thread[] threads = new Thread[group.activeCount() + 16];
    int count = group.enumerate(threads, true);
    while (count == threads.length) {
      threads = new Thread[threads.length * 2];
      count = group.enumerate(threads, true);
    }
    Thread[] result = new Thread[count];
    System.arraycopy(threads, 0, result, 0, count);
    return result;
  }

  /**
   * Returns the live thread with the given id, or null.
   */
  public static Thread getThread(long id) {
    for (Thread thread : getActiveThreads(true)) {
      if (thread.getId() == id) {
        return thread;
      }
    }
    return null;
  }

}
