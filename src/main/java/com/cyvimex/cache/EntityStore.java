package com.cyvimex.cache;

import com.cyvimex.util.Identifiable;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the application's entities by class.
 */
public interface EntityStore
{
	/**
	 * Returns the stored entities of the class, as an ArrayList.
	 */
	public List list(Class type);

	/**
	 * Returns the stored entities of the class ordered by the value of the
	 * named getter; nullBehavior 0 puts null values first, any other value
	 * last.
	 */
	public Collection sortedList(Class type, String getterName, int nullBehavior);

	/**
	 * Stores an entity (saving it to the database when it is a DataEntity),
	 * in place of a stored one of the same identity.
	 */
	public void put(Object entity);

	/**
	 * Returns the stored entity of the class with the highest id; with none
	 * stored, an Identifiable of id 0 stands in.
	 */
	public Identifiable getHighestIdentity(Class type);
}
