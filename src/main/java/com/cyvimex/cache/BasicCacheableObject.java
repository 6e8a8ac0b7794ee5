package com.cyvimex.cache;

import com.cyvimex.ConnectorFactory;

import java.util.Date;

/**
 * This base class provides functionality that all CacheableObjects will 
 * need. 
 */
public class BasicCacheableObject 
  implements CacheableObject
{

  /**
   *  Time at which setCacheStamp() was last called.
   */
  protected Date cacheStamp;
  
  /**
   *  A locked object should not be dumped from its cache.
   */
  protected boolean cacheLocked = false;
 
//=============================================================================
// These are CacheableObject interface implementation
//=============================================================================
 
  /**
   *  This is a blank implementation.  Template-style pattern:  implement 
   *  in concrete classes inheriting from this base class when info is 
   *  needed from the database.
   */
  public void initializeSelf(ConnectorFactory cf)
  {
    // Do nothing.
  }

  /**
   *  Returns the stamp of the last update of this object.
   */
  public Date getCacheStamp()
  {
    // Null until setCacheStamp() is first called; construction sets no stamp.
    return cacheStamp;
  }
  
  /**
   *  Causes the object to become aware of how fresh it is.
   */
  public void setCacheStamp()
  {
    // Records the time of this call. CacheGroup calls it from add() and touchAll() only when
    // stamping is enabled on the controller.
    cacheStamp = new Date();
  }
  
  /**
   *  The default implementation just returns the lock flag.
   *  
   *  @return the cacheLocked flag.
   */
  public boolean isLocked()
  {
    return cacheLocked;
  }
  
  /**
   *  The default implementation just sets the flag.  This method should be
   *  overridden if this object is in a data binder and there is additional
   *  work implied (and this method should first call super.setLocked().
   *  
   *  @param locked true if this object should be locked in the cache.
   */
  public void setLocked(boolean locked)
  {
    this.cacheLocked = locked;
  }
  
  /**
   *  This default implementation returns -1, a meaningless default value,
   *  and must be overriden in concrete subclasses.
   */
  public int getIdentity()
  {
    // Every object that keeps this default reports -1, so an identity lookup for -1 returns the
    // first such object.
    return -1;
  }

}
