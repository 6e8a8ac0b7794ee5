package com.cyvimex.ui.dnd.gridlisteners;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Tells that a grid component is being dragged: the mouse location in the container, and the
 * grid location (column, row), sequence number, ID and attributes it had before the drag.
 */
public class GridComponentDragEvent
{
	private Point mMouseLocation;
	private Point mGridLocation;
	private int miSequence;
	private int miID;
	private Hashtable mhashAttributes;

	/**
	 * Returns the mouse location in the container.
	 */
	public Point getMouseLocation()
	{
		return mMouseLocation;
	}

	/**
	 * Returns the grid location (column, row) the component had before the drag.
	 */
	public Point getGridLocation()
	{
		return mGridLocation;
	}

	/**
	 * Returns the sequence number the component had before the drag.
	 */
	public int getSequence()
	{
		return miSequence;
	}

	/**
	 * Returns the ID of the grid component.
	 */
	public int getID()
	{
		return miID;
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
	public GridComponentDragEvent( Point pMouseLocation, Point pGridLocation, int piSequence,
			int piID, Hashtable phashAttributes )
	{
		mMouseLocation = pMouseLocation;
		mGridLocation = pGridLocation;
		miSequence = piSequence;
		miID = piID;
		mhashAttributes = phashAttributes;
	}
}
