package com.cyvimex;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Compares objects by the value of a named field, read by reflection (the
 * field may be declared in the object's class or any superclass, at any
 * access level). Comparable values use their natural order; other values
 * compare by their toString.
 */
public class ReflectiveComparator
	implements Comparator
{
	protected String fieldName;

	/**
	 * 0: a null value sorts before every other value; 1: after every other
	 * value. The ordering can reverse the whole result.
	 */
	protected int nullBehavior;

	/**
	 * 0: ascending; any other value: descending.
	 */
	protected int ordering = 0;

	/**
	 * Creates a comparator on the given field. nullBehavior 0 places null
	 * values first and 1 (the usual default) places them last, in ascending
	 * order.
	 */
	public ReflectiveComparator(String fieldName, int nullBehavior)
	{
		this.fieldName = fieldName;
		this.nullBehavior = nullBehavior;
	}

	/**
	 * Sets the ordering: 0 ascending (the default), any other value
	 * descending.
	 */
	public void setOrdering(int ordering)
	{
		this.ordering = ordering;
	}

	/**
	 * Compares the field values of the two objects.
	 *
	 * @throws IllegalArgumentException when an object has no such field.
	 */
	public int compare(Object first, Object second)
	{
		Object value1 = getValue(first);
		Object value2 = getValue(second);
		int result;

		if ((value1 == null) || (value2 == null))
		{
			if (value1 == value2)
			{
				result = 0;
			}
			else
			{
				result = ((value1 == null) == (nullBehavior == 0)) ? -1 : 1;
			}
		}
		else if ((value1 instanceof Comparable) && (value1.getClass().isInstance(value2)))
		{
			result = ((Comparable)value1).compareTo(value2);
		}
		else
		{
			result = value1.toString().compareTo(value2.toString());
		}

		return (ordering == 0) ? result : -result;
	}

	/**
	 * Reads the field from an object, searching its class and superclasses.
	 */
	protected Object getValue(Object object)
	{
		for (Class type = object.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(object);
			}
			catch (NoSuchFieldException e)
			{
				// Look in the superclass.
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalArgumentException("Cannot read field " + fieldName, e);
			}
		}

		throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
	}
}
