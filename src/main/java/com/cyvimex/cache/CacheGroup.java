package com.cyvimex.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * CacheGroup represents a group of objects that are part of a larger global
 * cache.  In this design, the controller/manager of the globals gets passed 
 * to every group.  This is so that references to shared data can be obtained 
 * by the cache group (from the controller).  
 * 
 * This data should not be shared/kept between different Application objects, 
 * nor between different runs of the same Application.
 */
public class CacheGroup
{

//=============================================================================
// VARIABLES
//=============================================================================

  /**
   * A pointer back to our controller, which gives us access to "global 
   * statics".
   */
  protected CacheController controller;

  /**
   * These are the objects cached by this group.
   */
  protected Vector objects;

  /**
   * True if the objects in this group have been initialized from the database
   * (with *ALL* of the items.
   */
  protected boolean initialized = false;

  /**
   * This is the SQL query used to initialize the cache.
   */
  protected String initializationQuery = null;

  /**
   * This is the Java class used to hold an item in the cache.
   */
  protected String javaClassName = null;

  /**
   * If true, we will hold off on initialization.
   */
  protected boolean lazyInitialization = false;
  
  /**
   * A maximum size of this value means the cache size is not limited.
   */
  public static final int    SIZE_UNLIMITED      = 0;
  
  /**
   * The default trim hint size is a size of 10.
   */
  public static final int    DEFAULT_TRIM_SIZE      = 10;
  /**
   * 0 (SIZE_UNLIMITED) turns off both trimIfNecessary() and isFull().
   */
  public static final int    DEFAULT_MAXIMUM_SIZE      = SIZE_UNLIMITED;
  
  /**
   * This is the preferred size that the cache will shrink to when it is
   * trimmed.
   */
  protected int trimSize = DEFAULT_TRIM_SIZE;

  /**
   * This is the maximum size that the cache will be allowed to reach before
   * it is trimmed.  The default size is unlimited.
   */
  protected int maximumSize = DEFAULT_MAXIMUM_SIZE;

//=============================================================================
// SETTER METHODS
//=============================================================================

  /**
   * This is an "advanced gripe", and the extending controller should ignore
   * this method unless it is truly needed.
   */
  public void setLazyInitialization(boolean lazyInitialization)
  {
    this.lazyInitialization = lazyInitialization;
  }
  
  /**
   * This is an "advanced gripe", and the extending controller should ignore
   * this method unless it is truly needed.
   */
  public boolean getLazyInitialization()
  {
    return this.lazyInitialization;
  }


  /**
   * This method sets the vector of cached objects directly.
   */
  public void setObjects(Vector objects)
  {
    this.objects = objects;
    // The new vector replaces the old one and is stamped when stamping is enabled. The initialized
    // flag is left unchanged.
    touchAll();
  }

//=============================================================================
// CACHE MANAGEMENT METHODS
//=============================================================================
  
  /**
   * Sets the preferred size to which trim() shrinks the cache.
   */
  public void setTrimSize(int trimSize)
  {
    this.trimSize = trimSize;
  }

  /**
   * Trim if we care about maximum size, and we exceed our maximum size.
   */
  public void trimIfNecessary()
  {
    // Example: with maximum 100 and trim size 10, the add that makes 101 objects trims toward 10,
    // sparing locked ones.
    if (maximumSize > 0 &&
        objects.size() > maximumSize)
    {
      trim();
    }
  }

  public void trim()
  {
    // Here we must trim the cache.
    trim(this.trimSize);
  }
  
  /**
   * Aggressively trims the cache, retaining no more than than the preferred 
   * size.  Only items (naively, from the beginning) that are not locked 
   * will be removed!
   * 
   * @param preferredSize the number of objects to try to retain.
   */
  public int trim(int preferredSize)
  {
    int trimmed   = 0;
    int position  = 0;
    
    // Synchronize on our objects vector.
    synchronized(objects)
    {
      // This is a naive way for this to work.  For each individual
      // CacheGroup, we should probably sub-class this class and elect
      // to override both the trim(int preferredSize) and
      // trimIfNecessary() methods.
      
      CacheableObject checkObject;
      
      int curSize = objects.size();
      // Example: 25 objects and preferred size 10 attempt 15 removals. A zero or negative count
      // removes nothing.
      int numToTrim = curSize - preferredSize;
      
      while ((position < objects.size()) && (numToTrim-- > 0))
      {
        // Skip past locked objects, stopping at the last one.
        checkObject = (CacheableObject) objects.elementAt(position);
        // The inner scan stops at the last element so elementAt() stays in range. If that element
        // is locked too, nothing is removed on this pass.
        while ((position < objects.size() - 1) &&
               (checkObject.isLocked()))
        {
          checkObject = (CacheableObject) objects.elementAt(++position);
        }

        // If the object is not locked, remove it.
        if (!checkObject.isLocked())
        {
          // Removal shifts later elements left, so position already points at the next candidate
          // without being incremented.
          objects.remove(position);
          trimmed++;
        }
      }
    }

    return trimmed;
  }

  /**
   * If the controller holds the cacheStampingEnabled flag, and asks the 
   * CacheableObjects to update their cacheStamps accordingly.  A derived 
   * object can ignore this method if there is no guarantee that the 
   * objects within can handle the cacheStamping messages.
   */
  public void touchAll()
  {
    // controller and objects must both be non-null; this runs from the constructor.
    if (controller.cacheStampingEnabled())
    {
      Iterator iterator = this.objects.iterator();
      while (iterator.hasNext())
      {
        CacheableObject object = (CacheableObject) iterator.next();
        object.setCacheStamp();
      }
    }
  }

  /**
   * Lets you know if we are full or not.  Note that the cache group may 
   * choose to govern its internal size internally.
   */
  public boolean isFull()
  {
    // Reports full once size equals the maximum, while trimIfNecessary() trims only once size
    // exceeds it.
    return ((maximumSize != SIZE_UNLIMITED) &&
            (objects.size() >= maximumSize));
  }

  /**
   * Re-initializes the cache group.  Throws away all of the cached data (but 
   * keeps the initialization parameters)!
   */
  public void reset()
  {
    // Clears the vector in place, so references from getVector() see it empty. The query and class
    // name are kept for a later reload.
    objects.clear();
    setInitialized(false);
  }

  /**
   * This naive method is potentially evil to use due to its O(n) running
   * time, during which it holds the objects vector's lock.
   * 
   * @param objectId The identity of the object we're attempting to find.
   */
  public CacheableObject getObject(int objectId)
  {
    // Initialize if necessary.
    if (lazyInitialization)
    {
      // Only lazy groups load on demand. Other groups return whatever objects currently holds.
      initializeIfNecessary();
    }
    // Naively find the object, synchronized on our objects vector as add, trim and remove are.
    synchronized(objects)
    {
      Iterator iterator = objects.iterator();
      while (iterator.hasNext())
      {
        CacheableObject object = (CacheableObject) iterator.next();
        if (object.getIdentity() == objectId)
        {
          return object;
        }
      }
    }

    return null;
  }

  public Collection getCollection()
  {
    // Initialize if necessary.
    if (lazyInitialization)
    {
      initializeIfNecessary();
    }
    
    // The live vector. Once initialize() assigns a new vector, references obtained earlier no
    // longer reflect the cache.
    return objects;
  }

  /**
   * Returns the cached objects as a Vector.
   */
  public Vector getVector()
  {
    // Initialize if necessary.
    if (lazyInitialization)
    {
      initializeIfNecessary();
    }
    
    return objects;
  }

  /**
   * This naive method will add an object to our object vector.  If we are 
   * full, we will trim the cache as necessary.
   */
  public void add(CacheableObject object)
  {
    // Synchronize on our objects vector.
    synchronized(objects)
    {
      // Add the object.
      objects.add(object);
      
      // Set the cacheStamp.
      if (controller.cacheStampingEnabled())
      {
        // Trimming removes from the front, so the object just appended at the end is the last
        // candidate for removal.
        object.setCacheStamp();
      }

      // We added a cached object, so we want to trim if necessary.
      trimIfNecessary();
    }
  }

  /**
   * This naive method will remove an object from our object vector.
   */
  public void remove(CacheableObject object)
  {
    // Synchronize on our objects vector.
    synchronized(objects)
    {
      // Remove the object.
      objects.remove(object);
    }
  }

  /**
   * Checks membership using the objects' equals().
   */
  public boolean contains(CacheableObject object)
  {
    // Initialize if necessary.
    if (lazyInitialization)
    {
      initializeIfNecessary();
    }
    
    return objects.contains(object);
  }

  /**
   * Checks for an object with the given identity.
   */
  public boolean contains(int objectId)
  {
    // Initialize if necessary.
    if (lazyInitialization)
    {
      initializeIfNecessary();
    }
    
    // Initialization has already happened above, so the check inside getObject() does nothing
    // here.
    return (getObject(objectId)) != null;
  }

//=============================================================================
// LAZY INITIALIZATION METHODS
//=============================================================================
  /**
   * This is an "advanced gripe", and the extending controller should ignore
   * this method unless it is truly needed.
   */
  public void setInitializationQuery(String initializationQuery)
  {
    this.initializationQuery = initializationQuery;
  }

  /**
   * This is an "advanced gripe", and the extending controller should ignore
   * this method unless it is truly needed.
   */
  public String getInitializationQuery()
  {
    return initializationQuery;
  }

  /**
   * This is an "advanced gripe", and the extending controller should ignore
   * this method unless it is truly needed.
   */
  public void setJavaClassName(String javaClassName)
  {
    this.javaClassName = javaClassName;
  }

  /**
   * Returns the Java class name.
   */
  public String getJavaClassName()
  {
    return javaClassName;
  }

  /**
   * Initializes the group if it has not been initialized yet.
   */
  public void initializeIfNecessary()
  {
    if (!initialized)
    {
      initialize();
    }
  }
  
  /**
   * Loads the group's contents from the database if both an initialization 
   * query and a class name are set, and marks the group as initialized.
   */
  public void initialize()
  {
    // If the query and the class name are both there, use
    // buildCacheVector to populate the cache.
    if (initializationQuery != null && javaClassName != null)
    {
      // Assigns a new vector instead of filling the old one, so earlier references and locks on
      // the old vector no longer apply. Without both a query and a class name the contents stay as
      // they are but are still marked initialized.
      objects = controller.buildCacheVector(initializationQuery, javaClassName);
    }

    // Okay, we're initialized.
    setInitialized(true);
  }
  
  /**
   * This can be used to initialize the this cache group's contents from 
   * a database query.
   */
  public void initialize(String dbQuery, String javaClassName)
  {
    // Loads regardless of the lazy flag and replaces the vector in the same way as initialize().
    objects = controller.buildCacheVector(dbQuery, javaClassName);
    setInitialized(true);
  }

  /**
   * Generally, this is called when someone has chosen to explicitly
   * call setObjects().
   */
  public void setInitialized(boolean initialized)
  {
    this.initialized = initialized;
  }

  /**
   * This is an "advanced gripe", and the extending controller should ignore
   * this method unless it is truly needed.
   */
  public boolean isInitialized()
  {
    return initialized;
  }

  public int getMaximumSize()
  {
    return maximumSize;
  }

  public void setMaximumSize(int maximum)
  {
    maximumSize = maximum;
  }

  public int getSize()
  {
    // Initialize if necessary.
    if (lazyInitialization)
    {
      initializeIfNecessary();
    }
    
    return objects.size();
  }

  public String toString()
  {
    // objects must be non-null for the size part.
    return "CacheGroup [i:" + initialized +
           "; c:" + javaClassName +
           "; s:" + objects.size() +
           "; ms:" + maximumSize + "]";
  }

//=============================================================================
// CONSTRUCTORS
//=============================================================================

  public CacheGroup(CacheController controller,
                    Vector          objects,
                    String          initializationQuery,
                    String          javaClassName)
  {
    this.controller = controller;
    this.objects = objects;
    this.initializationQuery = initializationQuery;
    this.javaClassName = javaClassName;
    
    // It only makes sense to use lazy initialization if we have an 
    // initialization query.
    this.lazyInitialization = (initializationQuery != null);
    
    // Lazy initialization is switched on whenever a query is given. Objects passed in are stamped
    // immediately.
    touchAll();
  }

  public CacheGroup(CacheController controller,
                    Vector          objects)
  {
    this(controller, objects, null, null);
  }

  /**
   * 50 is only the vector's initial capacity, not a size limit.
   */
  public CacheGroup(CacheController controller,
                    String          initializationQuery,
                    String          javaClassName)
  {
    // Default capacity of 50.
    this(controller,
         new Vector(50),
         initializationQuery,
         javaClassName);
  }

  public CacheGroup(CacheController controller)
  {
    // Default capacity of 50.
    this(controller,
         new Vector(50),
         null,
         null);
  }

}  //  End of CacheGroup class.
