package com.cyvimex.ui.dnd.gridcomponents;

import java.awt.Point;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * A cell of a DNDContainer grid: it knows its grid location (column, row), its row-major
 * sequence number, a unique ID and a table of attributes that is handed to grid listeners.
 */
public class DNDGridComponent extends JPanel
{
	/**
	 * Source of the IDs; every component gets the next one.
	 */
	private static int siNextID = 0;

	private final int miID;
	private int miSequenceNumber = 0;
	private Point mGridLocation = new Point(0, 0);
	private Hashtable mhashAttributes = new Hashtable();

	/**
	 * Returns the row-major sequence number of this cell.
	 */
	public int getSequenceNumber()
	{
		return miSequenceNumber;
	}

	/**
	 * Sets the row-major sequence number of this cell.
	 */
	public void setSequenceNumber( int piSequenceNumber )
	{
		miSequenceNumber = piSequenceNumber;
	}

	/**
	 * Returns a copy of the grid location (column, row).
	 */
	public Point getGridLocation()
	{
		return new Point( mGridLocation );
	}

	/**
	 * Sets the grid location (column, row). The point is copied, so the caller may reuse it.
	 */
	public void setGridLocation( Point pGridLocation )
	{
		mGridLocation = new Point( pGridLocation );
	}

	/**
	 * Returns the ID of this component, unique among all grid components.
	 */
	public int getID()
	{
		return miID;
	}

	/**
	 * Returns the attributes of this component; grid events carry this table.
	 */
	public Hashtable getAttributes()
	{
		return mhashAttributes;
	}

	/**
	 * Creates a cell with the next unique ID.
	 */
	public DNDGridComponent()
	{
		synchronized( DNDGridComponent.class )
		{
			miID = siNextID++;
		}
	}
}
