package com.cyvimex.ui.dnd.gridcomponents;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Placeholder for an empty cell of a DNDContainer grid. It paints nothing and is not a
 * DNDGridComponent, so it can be neither selected nor dragged. It places itself at its cell.
 */
public class EmptyGridObject extends JComponent
{
	private Dimension mCellSize;

	/**
	 * Sets the grid location (column, row) and moves the placeholder to the top-left pixel of
	 * that cell, counted in whole cell sizes.
	 */
	public void setGridLocation( Point pGridLocation )
	{
		setLocation( pGridLocation.x * mCellSize.width,
				pGridLocation.y * mCellSize.height );
	}

	/**
	 * Creates a placeholder of one cell's size.
	 */
	public EmptyGridObject( Dimension pCellSize )
	{
		mCellSize = new Dimension( pCellSize );
		setSize( mCellSize );
		setPreferredSize( mCellSize );
		setOpaque( false );
	}
}
