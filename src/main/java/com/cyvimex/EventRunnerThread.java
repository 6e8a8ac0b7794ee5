package com.cyvimex;

import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;

// com.cyvimex.EventRunnerThread
// Each event is executed by its own "EventRunnerThread"
// object.  The object passed to the constructor is the
// ScheduledEvent itself.


public class EventRunnerThread
    extends Thread
    {


    // The event that is being executed.
    protected ScheduledEvent event;

    // The parent scheduler that started this thread.
    protected Scheduler scheduler;


    // run()
    public void run()
        {
        try
            {
            event.execute(scheduler);
            }
        finally
            {
            // Regardless of what happened during the execution,
            // the "executing" flag is cleared afterwards.
            event.setExecuting(false);
            }
        }


    // Constructor.
    public EventRunnerThread(ScheduledEvent sE, Scheduler s)
        {
        super("Event Runner Thread");
        setPriority(Thread.MIN_PRIORITY);
        event = sE;
        scheduler = s;
        }


    } // End EventRunnerThread.
