package com.cyvimex.gemini.orion.data;

import com.cyvimex.cache.CacheAware;
import com.cyvimex.cache.EntityStore;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Identifiable;

/**
 * The superclass of all entities within Orion.
 */
public abstract class OrionDataEntity
implements Identifiable, CacheAware
{

  //
  // Member variables.
  //

private int identity;
private OrionCache cache = null;

  //
  // Public methods.	
  //
	
  /**
   * Induces the entity to set its Id as the one supplied.
   */
  @Override
  public void setId(int id)
  {
    this.identity = id;
  }

  /**
   * Returns the identity of the Persistent.
   */
  @Override
  public int getId()
  {
    return this.identity;
  }

  /**
   * Returns this entity's master cache.
   */
  public OrionCache getCache()
  {
    return this.cache;
  }

  /**
   * Returns this entity's Orion application.
   */
  public OrionApplication getApplication()
  {
    return (this.cache != null) ? this.cache.getOrionApplication() : null;
  }

  /**
   * Returns this entity's component log.
   */
  protected ComponentLog getGeneralLog()
  {
    // Throws NullPointerException while no cache is set, because getApplication then returns null.
    return this.getApplication().getLog("ORIN");
  }

// CacheAware implementation.

  /**
   * Sets this entity's CacheController.
   */
  @Override
  public void setCacheController(EntityStore cache)
  {
    // Only a store that is also an OrionCache is kept. Any other store leaves the previous cache
    // in place, so getApplication may still return null.
    if (cache instanceof OrionCache)
    {
      this.cache = (OrionCache)cache;
    }
  }

  public void setOrionCache(OrionCache cache)
  {
    this.cache = cache;
  }

// Standard Object methods.

  @Override
  public String toString()
  {
    // Example: a Post with id 42 prints as "Post [42]".
    return this.getClass().getSimpleName() + " [" + this.identity + "]";
  }

}	// End OrionDataEntity class.
