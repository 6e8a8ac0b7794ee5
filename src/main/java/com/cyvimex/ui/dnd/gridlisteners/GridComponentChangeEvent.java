package com.cyvimex.ui.dnd.gridlisteners;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Tells that a grid component was selected, double-clicked or dropped: its ID, its sequence
 * numbers before and after, its grid location (column, row) and its attributes.
 */
public class GridComponentChangeEvent
{
	private int miID;
	private int miOldSequence;
	private int miNewSequence;
	private Point mGridLocation;
	private Hashtable mhashAttributes;

	/**
	 * Returns the ID of the grid component.
	 */
	public int getID()
	{
		return miID;
	}

	/**
	 * Returns the sequence number the component had before.
	 */
	public int getOldSequence()
	{
		return miOldSequence;
	}

	/**
	 * Returns the sequence number the component has now.
	 */
	public int getNewSequence()
	{
		return miNewSequence;
	}

	/**
	 * Returns the grid location (column, row) of the component.
	 */
	public Point getGridLocation()
	{
		return mGridLocation;
	}

	/**
	 * Returns the attributes of the component.
	 */
	public Hashtable getAttributes()
	{
		return mhashAttributes;
	}

	/**
	 * Creates the event.
	 */
	public GridComponentChangeEvent( int piID, int piOldSequence, int piNewSequence,
			Point pGridLocation, Hashtable phashAttributes )
	{
		miID = piID;
		miOldSequence = piOldSequence;
		miNewSequence = piNewSequence;
		mGridLocation = pGridLocation;
		mhashAttributes = phashAttributes;
	}
}
