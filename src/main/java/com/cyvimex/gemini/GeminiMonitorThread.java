package com.cyvimex.gemini;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.thread.EndableThread;

/**
 * GeminiMonitorThread - the part of the Gemini monitor that, well, monitors.  
 * This class manages the timing and threading of the monitor, while the 
 * GeminiMonitor itself has the commands that actually loop through the 
 * various metrics being tracked. 
 * <p>
 * 
 * Programmer notes: the limited need for synchronization allows this 
 * threaded class to not worry about sync'ing with the GeminiMonitor
 * notifications.  It calls the GeminiMonitor only once per second or less
 * and so timing issues are not likely to be a problem.
 * <p>
 * 
 */
public class GeminiMonitorThread
	extends EndableThread
{

/////////////////////////////////////////////////////////////////////////
// Private members
/////////////////////////////////////////////////////////////////////////

	public static final String    COMPONENT_CODE = "mont";  
	/**
	 * Milliseconds between monitor samples, and the step by which the next due time advances.
	 */
	public static final long      TIME_QUANTUM   = 1000;

	/**
	 * Wall-clock time in milliseconds when the next sample is due. It advances from its own
	 * previous value rather than from the current time, so a thread that falls several quanta
	 * behind pushes on consecutive passes until it catches up.
	 */
	long             nextTimeSample = 0;
	GeminiMonitor    monitor;
	ComponentLog     log; 


/////////////////////////////////////////////////////////////////////////
// Public methods
/////////////////////////////////////////////////////////////////////////

	/**
	 *  Start the thread.
	 */
	public void start()
	{
		// The first sample falls due one quantum after start.
		nextTimeSample = System.currentTimeMillis() + TIME_QUANTUM; 
		super.start();
		log.debug("Gemini Monitor thread started.");
	}


	/**
	 * Run method for the thread.
	 */
	public void run()
	{
		long currentTime;

		// Simply loop until we're told to stop.
		while (isRunning())
		{

			// Get the current system time.
			currentTime = System.currentTimeMillis();

			// Determine if it's time for a monitor sample.
			if (currentTime > nextTimeSample) 
			{
				// Prompt the monitor to sample itself
				monitor.push();

				// Set the new time for the next sample, based on the 
				// quantum we want to sample on.
				nextTimeSample = nextTimeSample + TIME_QUANTUM;        

				// Set the sleep period in the thread to the maximum, because
				// we're just going to be checking the time constantly now
				// and incrementing up and down won't help.
				setMaximumSleep();

			} else {
				// Gradually adjust the sleep time up and/or down to avoid
				// unnecessary sleep, such as when we are having long-running 
				// resource requests.
				if ((nextTimeSample - currentTime) < 50)
				{
					// Within 50 ms of the due time, use the shortest sleep so the sample is not
					// overshot.
					setMinimumSleep();
				}
				else if ((nextTimeSample - currentTime) < 250)
				{
					// Between 50 and 250 ms away, shorten the sleep by one step per pass; further
					// away the sleep is left unchanged.
					decrementSleep();
				} 
			} // if timeQuantum 

			// Every pass sleeps, including the one right after a push.
			simpleSleep(); 
		} // while running

		log.debug("Gemini Monitor thread stopping.");

	} // run 

/////////////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////////////

	/**
	 * Standard constructor.
	 * @param monitor Attached GeminiMonitor instance.
	 */
	public GeminiMonitorThread(GeminiMonitor monitor)
	{
		// Call the super constructor with the thread name and a set
		// of default sleep times.
		super("GeminiMonitorThread", 500, 500, 25, 200);

		this.monitor = monitor;
		// The monitor must already have an application here, since the log is taken from it at
		// construction.
		this.log     = monitor.getApplication().getLog(COMPONENT_CODE);
		
	} // constructor


} // GeminiMonitorThread class
