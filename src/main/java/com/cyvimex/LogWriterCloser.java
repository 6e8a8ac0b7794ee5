package com.cyvimex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * Closes the files of log writers that have written nothing for a while, so
 * that no file is held open between bursts of entries.  A writer tells the
 * closer of each entry through access(); a daemon timer checks the writers
 * every CHECK_INTERVAL and closes those idle for IDLE_TIME.
 */
public class LogWriterCloser
{
	/**
	 * Milliseconds without an entry after which a writer's file is closed.
	 */
	public static final long IDLE_TIME = 60000;

	/**
	 * Milliseconds between two checks.
	 */
	public static final long CHECK_INTERVAL = 10000;

	private static LogWriterCloser instance = null;

	/**
	 * The writers with the time of their last entry.
	 */
	private final Map lastAccess = new WeakHashMap();
	private Timer timer = null;

	/**
	 * Returns the one closer.
	 */
	public static synchronized LogWriterCloser getInstance()
	{
		if (instance == null)
		{
			instance = new LogWriterCloser();
		}
		return instance;
	}

	/**
	 * Notes that a writer is writing an entry now.
	 */
	public synchronized void access(LogWriter writer)
	{
		lastAccess.put(writer, Long.valueOf(System.currentTimeMillis()));
		if (timer == null)
		{
			timer = new Timer("LogWriterCloser", true);
			timer.schedule(new TimerTask()
				{
					public void run()
					{
						closeIdleWriters();
					}
				}, CHECK_INTERVAL, CHECK_INTERVAL);
		}
	}

	/**
	 * Closes the open files of writers idle for IDLE_TIME and forgets them.
	 * The files are closed outside the closer's lock, since a writer may
	 * call access() while it holds its own lock.
	 */
	private void closeIdleWriters()
	{
		List idle = new ArrayList();
		synchronized (this)
		{
			long now = System.currentTimeMillis();
			Iterator entries = lastAccess.entrySet().iterator();
			while (entries.hasNext())
			{
				Map.Entry entry = (Map.Entry) entries.next();
				if (now - ((Long) entry.getValue()).longValue() >= IDLE_TIME)
				{
					idle.add(entry.getKey());
					entries.remove();
				}
			}
		}
		for (int i = 0; i < idle.size(); i++)
		{
			LogWriter writer = (LogWriter) idle.get(i);
			if (writer.isOpen())
			{
				writer.closeFile();
			}
		}
	}

	private LogWriterCloser()
	{
	}
}
