package com.cyvimex.cache;

import com.cyvimex.ConnectorFactory;

import java.util.Date;

/**
 * An object that can be kept in a CacheGroup.
 */
public interface CacheableObject
{
	/**
	 * Lets the object read what else it needs from the database.
	 */
	public void initializeSelf(ConnectorFactory factory);

	/**
	 * Returns the time the object was cached, or null.
	 */
	public Date getCacheStamp();

	/**
	 * Records now as the time the object was cached.
	 */
	public void setCacheStamp();

	/**
	 * Is the object locked, so that trimming the cache keeps it?
	 */
	public boolean isLocked();

	/**
	 * Locks or unlocks the object in the cache.
	 */
	public void setLocked(boolean locked);

	/**
	 * Returns the identity the object is looked up by.
	 */
	public int getIdentity();
}
