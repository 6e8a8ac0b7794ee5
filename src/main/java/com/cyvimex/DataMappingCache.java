package com.cyvimex;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the column-to-member mappings of each entity class, shared by
 * every instance of it.  A class has no mappings (null) until some are put.
 */
public class DataMappingCache
{
	private static final Map<Class, ArrayList> fieldMappings = new ConcurrentHashMap<Class, ArrayList>();
	private static final Map<Class, ArrayList> setMethodMappings = new ConcurrentHashMap<Class, ArrayList>();
	private static final Map<Class, ArrayList> getMethodMappings = new ConcurrentHashMap<Class, ArrayList>();

	/**
	 * Returns the member variable mappings of the class, or null.
	 */
	public static ArrayList getFieldMappings(Class type)
	{
		return fieldMappings.get(type);
	}

	/**
	 * Returns the set method mappings of the class, or null.
	 */
	public static ArrayList getSetMethodMappings(Class type)
	{
		return setMethodMappings.get(type);
	}

	/**
	 * Returns the get method mappings of the class, or null.
	 */
	public static ArrayList getGetMethodMappings(Class type)
	{
		return getMethodMappings.get(type);
	}

	/**
	 * Stores the member variable mappings of the class.
	 */
	public static void putFieldMappings(Class type, ArrayList mappings)
	{
		fieldMappings.put(type, mappings);
	}

	/**
	 * Stores the set method mappings of the class.
	 */
	public static void putSetMethodMappings(Class type, ArrayList mappings)
	{
		setMethodMappings.put(type, mappings);
	}

	/**
	 * Stores the get method mappings of the class.
	 */
	public static void putGetMethodMappings(Class type, ArrayList mappings)
	{
		getMethodMappings.put(type, mappings);
	}
}
