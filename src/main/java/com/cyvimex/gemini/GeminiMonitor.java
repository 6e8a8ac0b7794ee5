package com.cyvimex.gemini;

import com.cyvimex.asynchronous.Asynchronous;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts page, query and dispatch events in sliding windows. The last array slot is the current
 * period, and push shifts each window as its period ends.
 */
public class GeminiMonitor
    implements Asynchronous, Configurable
{

  /**
   * Component code.
   */
  public static final String COMPONENT_CODE = "moni";
  
  /**
   * Owning application.
   */
  GeminiApplication application;

  /**
   * Logger.
   */
  ComponentLog log;

  /**
   * Thread that does the monitoring.
   */
  GeminiMonitorThread monitorThread;

  /**
   * Keep track of how long pages take
   */
  Hashtable durationHashtable = new Hashtable();
  
  /**
   * Is the monitor enabled?
   */
  boolean enabled = false;
  
  /**
   * Is page time enabled or not?
   */
  boolean pageTimeEnabled = false;

  /**
   * PageSamplingRate = number of seconds to keep page impressions.
   */  
  int pageSamplingRate = 10;
  
  /**
   * PageSampleCount = number of times to track page impressions.
   */  
  int pageSampleCount = 360;
  
  /**
   * QuerySamplingRate = number of seconds to keep query impressions.
   */  
  int querySamplingRate = 10;
  
  /**
   * QuerySampleCount = number of times to track query impressions.
   */  
  int querySampleCount = 360;
  
  /**
   * DispatchSamplingRate = number of seconds to keep dispatch impressions.
   */  
  int dispatchSamplingRate = 10;
  
  /**
   * DispatchSampleCount = number of times to track dispatch impressions.
   */  
  int dispatchSampleCount = 360;
  
  /**
   * Counts push calls; a window rolls over when this is a multiple of its sampling rate.
   */
  int second = 0;
  
  /**
   * Page samples over time.
   */
  int[] pageSamples;
  
  /**
   * Query samples over time.
   */
  int[] querySamples;
  
  /**
   * Dispatch samples over time.
   */
  int[] dispatchSamples;
  
  /**
   * Total page samples.
   */
  int pageSamplesTotal;
  
  /**
   * Total query samples.
   */
  int querySamplesTotal;
  
  /**
   * Total dispatch samples.
   */
  int dispatchSamplesTotal;
  
  /**
   * Number of content periods for the page monitor.
   */
  int pagePeriods = 1;
  
  /**
   * Number of content periods for the query monitor.
   */
  int queryPeriods = 1;

  /**
   * Number of content periods for the dispatch monitor.
   */
  int dispatchPeriods = 1;

  // Configurable Implementation
  
  /**
   * Configure from the provided EnhancedProperties object.
   */
  public void configure(EnhancedProperties p)
  {
    enabled = p.getYesNoProperty("Monitoring.Enabled", enabled);

    pageTimeEnabled = p.getYesNoProperty("Monitoring.PageTimeEnabled", pageTimeEnabled);
    
    pageSamplingRate = p.getIntegerProperty("Monitoring.PageSamplingRate", pageSamplingRate);
    pageSampleCount = p.getIntegerProperty("Monitoring.PageSampleCount", pageSampleCount);
    querySamplingRate = p.getIntegerProperty("Monitoring.QuerySamplingRate", querySamplingRate);
    querySampleCount = p.getIntegerProperty("Monitoring.QuerySampleCount", querySampleCount);
    dispatchSamplingRate = p.getIntegerProperty("Monitoring.DispatchSamplingRate", dispatchSamplingRate);
    dispatchSampleCount = p.getIntegerProperty("Monitoring.DispatchSampleCount", dispatchSampleCount);

    // The misspelled key only draws a warning; its value is never read.
    if(p.isDefined("Monitoring.DispatchSampeCount"))
    {
      log.debug("Deprecated \"Monitoring.DispatchSampeCount\" in .conf file.  Use \"Monitoring.DispatchSampleCount\" instead.",70);    
    }
    
    // initialize the arrays
    pageSamples = new int[pageSampleCount];
    querySamples = new int[querySampleCount];
    dispatchSamples = new int[dispatchSampleCount];        
  }
  
  /**
   * Implements Asynchronous begin().
   */    
  public synchronized void begin()
  {
    if ((enabled) && (monitorThread == null))
    {
      // Starts at most one thread, and only when monitoring is enabled.
      monitorThread = new GeminiMonitorThread(this);
      monitorThread.start();
    }
  }
  
  /**
   * Implements Asynchronous end().
   */    
  public synchronized void end()
  {
	if(monitorThread != null)
	{
      // Only signals the thread to stop without waiting for it, so begin may start a new thread
      // while the old one is still finishing.
      monitorThread.setKeepRunning(false);
	}
    monitorThread = null;
  }
  
  /**
   * Returns the associated application, to which this component
   * was added.
   */  
  public GeminiApplication getApplication()
  {
    return this.application;
  }
  
  /**
   * Is monitor enabled?
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Is page time enabled?
   */
  public boolean isPageTimeEnabled()
  {
    return pageTimeEnabled;
  }
  
  /**
   * Is the thread is active?
   */
  public boolean isActive()
  {
    return (monitorThread != null);
  }

  /**
   * Called upon page activation to increment the page hit counts.
   */
  public synchronized void pageActivation()
  {
    // Sample arrays are null until configure runs, so this throws if called before it.
    pageSamples[pageSamples.length-1]++;
    pageSamplesTotal++;    
  }

  /**
   * Called upon page completion to track how long each page takes
   */
  public synchronized void pageComplete(Context context)
  {
    // Durations are grouped by referenced JSP and truncated to int milliseconds.
    LimitedMonitorSamplePackage samplePackage = (LimitedMonitorSamplePackage) durationHashtable.get(context.getReferencedJSP());
    if(samplePackage == null)
    {
      samplePackage = new LimitedMonitorSamplePackage();
      durationHashtable.put(context.getReferencedJSP(), samplePackage);
    }

    samplePackage.addSample((int) context.getDuration());
    log.debug(context.getReferencedJSP() + " complete in " + context.getDuration() + "ms", 10);
  }

  /**
   * Called upon dispatch completion to increment the dispatch hit counts.
   */
  public synchronized void dispatch()
  {
    dispatchSamples[dispatchSamples.length-1]++;
    dispatchSamplesTotal++;    
  }

  /**
   * Called upon query completion to increment the query hit counts.
   */
  public synchronized void query()
  {
    querySamples[querySamples.length-1]++;
    querySamplesTotal++;    
  }

  /**
   * Returns page monitor samples.
   */
  public synchronized MonitorSamplePackage getPageSamples()
  {
    return new BasicMonitorSamplePackage(pageSamples,pagePeriods);
  }

  /**
   * Returns dispatch monitor samples.
   */
  public synchronized MonitorSamplePackage getDispatchSamples()
  {
    return new BasicMonitorSamplePackage(dispatchSamples,dispatchPeriods);
  }

   /**
   * Returns query monitor samples.
   */
  public synchronized MonitorSamplePackage getQuerySamples()
  {
    return new BasicMonitorSamplePackage(querySamples,queryPeriods);
  }

  /**
   * Returns the page time statistics for the given page.
   */
  public MonitorSamplePackage getPageTimeStats(String pageFilename)
  {
    // Returns null for a page that has never completed.
    return (LimitedMonitorSamplePackage) durationHashtable.get(pageFilename);
  }

  /**
   * Returns the JSPs whose page times are kept, for getPageTimeStats.
   */
  public Enumeration getPageTimePages()
  {
    return durationHashtable.keys();
  }

  /**
   * Does what it takes to track the next period.
   */
  synchronized void push()
  {
    second++;

    if (second % pageSamplingRate == 0)
    {
      pagePeriods++;
      // Shifts left one slot, dropping the oldest period and zeroing the new current one. Totals
      // are cumulative and are not reduced. For example, with rate 10 and 360 samples, the window
      // spans 3600 pushes.
      System.arraycopy(pageSamples,1,pageSamples,0,pageSamples.length-1);
      pageSamples[pageSamples.length-1] = 0;
    }

    if (second % dispatchSamplingRate == 0)
    {
      dispatchPeriods++;
      System.arraycopy(dispatchSamples,1,dispatchSamples,0,dispatchSamples.length-1);
      dispatchSamples[dispatchSamples.length-1] = 0;
    }

    if (second % querySamplingRate == 0)
    {
      queryPeriods++;
      System.arraycopy(querySamples,1,querySamples,0,querySamples.length-1);
      querySamples[querySamples.length-1] = 0;
    }
  }

  //##########################################################################
  //# CONSTRUCTION
  //##########################################################################
  
  /**
   * Constructs a new GeminiMonitor object.
   */
  public GeminiMonitor(GeminiApplication application)
  {
    this.application = application;
    this.log = application.getLog(COMPONENT_CODE);

    // Registering here is what makes configure run and allocate the sample arrays.
    application.getConfigurator().addConfigurable(this);
  }
}
