package com.cyvimex.search.indexing;

import com.cyvimex.CyviMexApplication;
import com.cyvimex.helper.DateHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.io.IOException;
import java.util.Calendar;

import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.store.LockObtainFailedException;

/**
 * <dl>
 *  <dt><b>Purpose:</b></dt>
 *  <dd>Defines the interface required to perform indexing into an
 *  {@link Index}.  Performing the index is a simple matter of
 *  calling the {@link #performIndexing()} method on an <code>Indexer
 *  </code> instance.  Of course, any {@link Index} instance that's
 *  receiving the data should already be initialized properly.<dd>
 *
 * </dl>
 */
public abstract class Indexer 
    extends ScheduledEvent 
    implements Configurable, Runnable
{
  
//  Constants
//////////////////////////////////////////////////
  
  public static final String LOCAL_COMPONENT_CODE = "IDXR";
  
  public static final String PROPS_SOURCE = "IndexingSource";
  public static final String PROPS_ALWAYS_REBUILD = "AlwaysRebuildIndex";
  public static final String PROPS_SCHEDULED_HOUR = "ScheduledIndexingHour";
  public static final String PROPS_SCHEDULE_ENABLED = "ScheduledIndexingEnabled";
  public static final String PROPS_TAG = "Tag";
  
  public static final String INDEX_ID_FIELD = "IndexID";
  public static final String INDEX_TYPE_ID_FIELD = "IndexTypeID";
  public static final String SEARCH_ALL_FIELD = "SearchAll";
  
  public static final String INDEXER_TAG_FIELD = "IndexerTag";
  
//  Instance variables.
//////////////////////////////////////////////////
  
  private Object source = null;
  private Index destination = null;
  private int scheduledIndexingHour = -1;
  private boolean alwaysRebuild = true;
  private String indexerTag = LOCAL_COMPONENT_CODE;
  
  private CyviMexApplication application;
  private ComponentLog log;
  
//  Constructor(s).
//////////////////////////////////////////////////
  
  public Indexer() {
    this(null);
  }
  
  public Indexer(CyviMexApplication newApplication) {
    setApplication(newApplication);
  }

//  Configuration
//////////////////////////////////////////////////
  
  /**
   * Configure.
   */
  @Override
  public void configure(EnhancedProperties props) {
    if (props != null) {
      // Enable scheduled indexing.
      scheduledIndexingHour = props.getIntegerProperty(PROPS_SCHEDULED_HOUR, -1);
      // Hours outside 0..23 count as unset, so a configured 24 or -5 leaves the hour at -1 and
      // getNextIndexingTime() returns -1.
      if (scheduledIndexingHour < 0 || scheduledIndexingHour > 23) {
        scheduledIndexingHour = -1;
      }
      
      // Missing keys keep the current values, so configure() can run repeatedly without resetting
      // earlier settings.
      setEnabled(props.getYesNoProperty(PROPS_SCHEDULE_ENABLED, this.isEnabled()));
      alwaysRebuild = props.getYesNoProperty(PROPS_ALWAYS_REBUILD, this.alwaysRebuild);
      indexerTag = props.getProperty(PROPS_TAG, this.indexerTag);
      
      // Pick up the Application reference
      if (this.application == null) {
        // The application is filled in only when none was given to the constructor.
        // setApplication() also picks up the log from it.
        this.setApplication(props.getApplication());
      }  
    }
    
    // Kick off the schedule.
    startSchedule();
  }
  
  /**
   * Set the application.  If the application configuration happens later in 
   * the App's lifecycle or if a different App is used, one can just call
   * this to configure everything that needs it.
   * @param newApplication
   */
  public void setApplication(CyviMexApplication newApplication) {
    this.application = newApplication;
    // A null application leaves any previously set log in place. debug() falls back to standard
    // output only when no log was ever set.
    if (this.application != null) {
      this.log = this.application.getLog(LOCAL_COMPONENT_CODE);
    }
  }
  
  /**
   * Get the application.
   * @return
   */
  public CyviMexApplication getApplication() {
    return this.application;
  }
  
  /**
   * Set the log.  Allow it to be done manually as well
   * @param newLog
   */
  public void setLog(ComponentLog newLog) {
    this.log = newLog;
  }

  
//  Simple property accessions.
//////////////////////////////////////////////////
  
  public Object getSource() {
    return source;
  }
  
  /**
   * This is defined as an Object so that we aren't tied to relational
   * databases or such from within our index super class.
   */
  public void setSource(Object source) {
    this.source = source;
  }
  
  public Index getDestination() {
    return destination;
  }
  
  /**
   * The destination index could be any Index implementation.  
   */
  public void setDestination(Index destination) {
    this.destination = destination;
  }
  
//  Indexing methods
//////////////////////////////////////////////////
  

  /**
   * Implementations must start the process fresh.
   */
  public void begin() {
    debug("Indexing Started");
  }
  
  /**
   * Get the next entry for putting into the index.
   * This should return an already populated Indexable.
   */
  abstract public Indexable nextEntry();
  
  
  /**
   * Performs any housekeeping for after the index has taken place.
   */
  public void end() {
    destination.end();
    debug("Indexing has completed");
  }

  /**
   * Create an {@link Indexable} instance which the calling code
   * can read a row from a RecordSet into when iterating instances
   * in search of those that need to be added to the index.
   * 
   * <p>Ie, in example:</p>
   * 
   * <pre>
   * Indexable indexable = this.constructIndexable();
   * while (indexable.populate(rs) {
   *   this.index.add(indexable);
   * }
   * </pre>
   * 
   * <p>At some point Indexable will probably become its own parameterized
   * class and depending upon the implementation of the reader, this method
   * may construct an Indexable parameterized on a specific class, ie
   * Indexer&lt;YourClass> 
   * 
   * @return An Indexable from the destination index, or a BasicIndexable
   * if no destination is set.
   *
   */
  public Indexable constructIndexable() {
    if (destination != null) {
      return destination.constructIndexable();
    }
    else {
      return new BasicIndexable();
    }
  }
  
  /**
   * Read source entries until the nextEntry() method returns null, 
   * adding each to the index.  This is basically a full rebuild 
   * Indexer.
   * <p/>
   * It is up to the calling code to ensure thread safety.  It is also up
   * to the calling code to handle exceptions.
   * <p/>
   * The building, committing, direct disk writing and file copy steps 
   * are all handled externally.
   */
  public void performIndexing() throws CorruptIndexException, LockObtainFailedException, IOException {
    performIndexing(this.alwaysRebuild);
  }
  
  /**
   * Read source entries until there are no more instances to be indexed,
   * adding each to the index.
   * <p/>
   * It is up to the calling code to ensure thread safety.  It is also up
   * to the calling code to handle exceptions.
   * <p/>
   * The building, committing, direct disk writing and file copy steps 
   * are all handled externally.
   */
  public void performIndexing(boolean rebuild) throws CorruptIndexException, LockObtainFailedException, IOException {
    // With no destination, or a read-only one, indexing does nothing at all. begin(), onUpdate()
    // and end() are not called.
    if (this.destination == null || this.destination.isReadOnly()) {
      return;
    }

    // Start anew
    this.begin();
    
    // Optionally clear the index and prepare for the update.
    if (rebuild && destination != null) {
      // Clearing happens before prepareForIndexing(), so on a rebuild the destination is prepared
      // against an already emptied index.
      destination.clear();
    }
    destination.prepareForIndexing(this);
    
    // Loop over reading / constructing entries from the source
    // and add each to the index.
    Indexable current = this.nextEntry();
    // A null from nextEntry() is the only way the loop ends. An implementation that never returns
    // null never finishes.
    while(current != null) {
      // now add a "Dynamic Field" to identify this within the index.
      current.setPersistentValue(INDEXER_TAG_FIELD, this.getIndexerTag(), false, false);
      this.destination.add(current);
      current = this.nextEntry();
    }
    
    // Gives the destination the opportunity to alert any associated listeners.
    this.destination.onUpdate(this);
    
    // Finish up.
    this.end();
  }
  
  // Field naming and types
  //////////////////////////////////////////////////
  
  public String getIdentityFieldName() {
    return INDEX_ID_FIELD;
  }
  
  public String getTypeFieldName() {
    return INDEX_TYPE_ID_FIELD;
  }
  
  public String getDefaultSearchFieldName() {
    return SEARCH_ALL_FIELD;
  }
  
  /**
   * An indexer knows what fields will be searchable, either via a query parser
   * or otherwise.  This is used for capturing terms.  The order is relevant:
   * It should return the identity term, type term and default term in that
   * order.  Implementations should override if they don't meet these 
   * expectations 
   */
  public String[] getSearchableFieldNames() { 
    // The order is identity, type, default search. Overriding one of the three name getters
    // changes only its own slot.
    return new String[]{this.getIdentityFieldName(), this.getTypeFieldName(), this.getDefaultSearchFieldName()}; 
  }
  
  public String getIndexerTag() {
    return this.indexerTag;
  }
  
  public void setIndexerTag(String indexerTag) {
    this.indexerTag = indexerTag;
  }
  
//  Protected helpers
//////////////////////////////////////////////////
  
  protected void debug(String debugMessage) {
    if (log != null) {
      log.debug(debugMessage);
    }
    else {
      // Without a log, messages go to standard output prefixed with getName(), for example
      // "Indexer: Indexing Started".
      System.out.println(this.getName() + ": " + debugMessage);
    }
  }
  
  protected void debug(String debugMessage, Throwable thrown) {
    if (log != null) {
      log.debug(debugMessage, thrown);
    }
    else {
      System.out.println(this.getName() + ": " + debugMessage);
      thrown.printStackTrace();
    }
  }
  
//  Scheduled indexing methods
//////////////////////////////////////////////////
  
  /**
   * Start the regular indexing schedule.
   */
  protected void startSchedule()
  {
    // Without an application or scheduler nothing is registered, and the indexer stays unscheduled
    // after configure().
    if (this.application == null || this.application.getScheduler() == null) {
      return;
    }
    
    // Perform any removal of any existing instances that might
    // be registered with the scheduler.
    application.getScheduler().removeEvent(this);

    // Is the Hour for scheduled indexing set via properties?
    // Scheduled indexing is enabled if the Hour >= 0.
    if (scheduledIndexingHour >= 0)
    {
      // Register with the framework scheduler.  It will invoke our
      // execute() method as appropriate.
      application.getScheduler().scheduleEvent(this);
    }
  }
  
  /**
   * Return the next time (based on the current time) that the Indexer
   * should be executed.  If it's later in the day than the indexing time, 
   * then indexing will be scheduled for the next day.
   *
   * CURRENTLY NOT DST AWARE
   * The current implementation has you set a specific hour for scheduled
   * indexing to occur.  That hour, of course, will not change.  However,
   * if you are using Daylight Savings Time, the hour of the day will
   * appear to shift.  This, of course would cause indexing to be run
   * more or less than just once a day.
   *
   * @return the next indexing time in milliseconds.
   */
  public long getNextIndexingTime()
  {
    if (scheduledIndexingHour >= 0)
    {
      // Obtain the current time as a Calendar instance, which allows
      // us to easily manipulate time components like the HOUR_OF_DAY.
      Calendar scheduledTime = DateHelper.getCalendarInstance();

      // Is the current hour at or past the scheduled hour?
      if (scheduledTime.get(Calendar.HOUR_OF_DAY) >= scheduledIndexingHour)
      {
        // Yes, then schedule indexing to occur tomorrow.
        scheduledTime.add(Calendar.DATE, 1);
      }

      // Now adjust the hour.
      scheduledTime.set(Calendar.HOUR_OF_DAY, scheduledIndexingHour);
      // Zeroing minutes, seconds and milliseconds puts the time exactly on the hour.
      scheduledTime.set(Calendar.MINUTE, 0);
      scheduledTime.set(Calendar.SECOND, 0);
      scheduledTime.set(Calendar.MILLISECOND, 0);

      return scheduledTime.getTimeInMillis();
    }
    else
    {
      // -1 means no hour is configured.
      return -1;
    }
  }
  
  /**
   * @return the hour we are scheduled to begin indexing at, or -1 if
   * no scheduling is enabled.
   */
  public int getScheduledIndexingHour()
  {
    return scheduledIndexingHour;
  }


  /**
   * @param scheduledIndexingHour the hour we are scheduled to begin 
   * indexing at.
   */
  public void setScheduledIndexingHour(int scheduledIndexingHour)
  {
    // Stored as given, without the 0..23 check that configure() applies.
    this.scheduledIndexingHour = scheduledIndexingHour;
  }
  
  
//  ScheduledEvent (Scheduler) implementation methods
//////////////////////////////////////////////////
  
  /**
   * Default scheduled time.
   */
  @Override
  public long getDefaultScheduledTime() {
    return getNextIndexingTime();
  }
  
  /**
   * Readable string version of this event.
   * @return succinct indication of this event.
   */
  @Override
  public String toString() {
    return "[" + getName() + ": " +
      getScheduledTime() + "]";
  }
  
  /**
   * Do we need our own thread?
   */
  @Override
  public boolean requiresOwnThread() {
    return false;
  }
  
  /**
   * Return the registered event name.
   * @return a String containing the event name.
   */
  @Override
  public String getName() {
    return "Indexer";
  }
  
  /**
   * Execution method invoked by the event scheduler.  This will be run on an 
   * arbitrary system thread.
   */
  @Override
  public void execute(Scheduler scheduler) {
    // Even when disabled, the event still reschedules below, so re-enabling takes effect at the
    // next scheduled hour.
    if (!isEnabled()) {
      debug("Scheduled indexing is disabled, no processing will occur");
    }
    else {
      try {
        performIndexing();
      }
      catch (Exception e) {
        debug("::execute Exception thrown: ", e);
      }
    }
    // Reschedule the next event.
    scheduler.scheduleEvent(this, getNextIndexingTime());
  }
  
  /**
   * Invoked when this Indexer is started as its own thread.
   */
  @Override
  public void run() {
    try {
      // Errors are logged and not rethrown, since run() cannot throw checked exceptions.
      performIndexing();      
    }
    catch (Exception e) {
      debug("::run Exception thrown: ", e);
    }
  }

}
