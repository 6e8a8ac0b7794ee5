package com.cyvimex.cache;

/**
 * An object that is told which store keeps it.
 */
public interface CacheAware
{
	/**
	 * Sets the store that keeps this object.
	 */
	public void setCacheController(EntityStore cache);
}
