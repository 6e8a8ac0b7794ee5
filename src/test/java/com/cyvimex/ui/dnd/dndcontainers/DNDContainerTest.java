/*
 * Tests DNDContainer, a grid of DNDGridComponent cells, by pressing and releasing the mouse at
 * pixel points and then checking where each cell ends up. A cell's position is its grid column and
 * row, its pixel location and its sequence number, which is row × 4 + column in the 4-column
 * grids. Push mode shifts the cells lying between source and target, and swap mode exchanges just
 * the two cells. Other tests cover adding to a full grid, removing, drops outside the grid and
 * which free cell a later add takes.
 */
package com.cyvimex.ui.dnd.dndcontainers;

import static org.junit.Assert.*;

import com.cyvimex.ui.dnd.gridcomponents.DNDGridComponent;
import com.cyvimex.ui.dnd.gridlisteners.DNDGridListener;
import com.cyvimex.ui.dnd.gridlisteners.GridComponentChangeEvent;
import com.cyvimex.ui.dnd.gridlisteners.GridComponentDragEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DNDContainerTest
{
	/** A 4 x 2 grid of 100 x 100 cells holding n components. */
	private DNDContainer grid( int piMode, DNDGridComponent[] pCells )
	{
		// 400 × 200 split into 100 × 100 cells gives 4 columns and 2 rows; cells are added in
		// order, so cell i starts at (i % 4, i / 4).
		DNDContainer pGrid = new DNDContainer( new Dimension( 400, 200 ),
				new Dimension( 100, 100 ), piMode );
		for( int i = 0; i < pCells.length; i++ )
		{
			pCells[i] = new DNDGridComponent();
			pGrid.addGridComponent( pCells[i] );
		}
		return pGrid;
	}

	private void drag( DNDContainer pGrid, int piFromX, int piFromY, int piToX, int piToY )
	{
		// A drag is only a press at the source point and a release at the target, with no drag
		// events in between, so the container must make the move when the mouse is released.
		pGrid.mousePressed( new MouseEvent( pGrid, MouseEvent.MOUSE_PRESSED, 0, 0,
				piFromX, piFromY, 1, false ) );
		pGrid.mouseReleased( new MouseEvent( pGrid, MouseEvent.MOUSE_RELEASED, 0, 0,
				piToX, piToY, 1, false ) );
	}

	private void assertCell( DNDGridComponent pCell, int piCol, int piRow )
	{
		assertEquals( new Point( piCol, piRow ), pCell.getGridLocation() );
		assertEquals( new Point( piCol * 100, piRow * 100 ), pCell.getLocation() );
		// Sequence numbers count row by row over 4 columns, so (1, 1) is 5.
		assertEquals( piRow * 4 + piCol, pCell.getSequenceNumber() );
	}

	@Test
	public void pushDragShiftsTheCellsBetweenAndTellsListeners()
	{
		DNDGridComponent[] pCells = new DNDGridComponent[5];
		DNDContainer pGrid = grid( DNDContainer.PUSH_MODE, pCells );
		final List pDrops = new ArrayList();
		pGrid.addGridListener( new DNDGridListener()
		{
			public void gridComponentSelected( GridComponentChangeEvent e ) {}
			public void gridComponentDoubleClicked( GridComponentChangeEvent e ) {}
			public void gridComponentDragged( GridComponentDragEvent e ) {}
			public void gridComponentDropped( GridComponentChangeEvent e )
			{
				pDrops.add( e );
			}
		} );

		// Cell 4, (0, 1), dropped on cell 1: cells 1..3 move one step on.
		drag( pGrid, 50, 150, 150, 50 );

		// Point (50, 150) is (0, 1), sequence 4, and (150, 50) is (1, 0), sequence 1; cell 3 wraps
		// from the end of row 0 to (0, 1).
		assertCell( pCells[0], 0, 0 );
		assertCell( pCells[4], 1, 0 );
		assertCell( pCells[1], 2, 0 );
		assertCell( pCells[2], 3, 0 );
		assertCell( pCells[3], 0, 1 );
		// Exactly one drop event must arrive, carrying the moved cell's ID with old sequence 4 and
		// new sequence 1; the shifted cells produce no drop events of their own.
		assertEquals( 1, pDrops.size() );
		GridComponentChangeEvent pDrop = (GridComponentChangeEvent) pDrops.get( 0 );
		assertEquals( pCells[4].getID(), pDrop.getID() );
		assertEquals( 4, pDrop.getOldSequence() );
		assertEquals( 1, pDrop.getNewSequence() );

		// And back: cell 1 dropped on cell 4 pulls 2..4 back one step.
		drag( pGrid, 150, 50, 50, 150 );
		// The opposite drag puts every cell back at (i % 4, i / 4), so a push move can be undone
		// exactly.
		for( int i = 0; i < pCells.length; i++ )
		{
			assertCell( pCells[i], i % 4, i / 4 );
		}
	}

	@Test
	public void swapDragTradesPlacesWithTheTarget()
	{
		DNDGridComponent[] pCells = new DNDGridComponent[3];
		DNDContainer pGrid = grid( DNDContainer.SWAP_MODE, pCells );

		// (10, 10) is cell 0 at (0, 0) and (250, 50) is cell 2 at (2, 0); cell 1 between them
		// stays where it is, unlike in push mode.
		drag( pGrid, 10, 10, 250, 50 );

		assertCell( pCells[2], 0, 0 );
		assertCell( pCells[1], 1, 0 );
		assertCell( pCells[0], 2, 0 );
	}

	@Test
	public void addingToAFullGridAddsARow()
	{
		DNDGridComponent[] pCells = new DNDGridComponent[8];
		DNDContainer pGrid = grid( DNDContainer.PUSH_MODE, pCells );
		DNDGridComponent pNinth = new DNDGridComponent();

		// A ninth cell in the full 4 × 2 grid adds one 100-pixel row, so the height goes to 300
		// and the cell lands at (0, 2), sequence 8.
		assertTrue( pGrid.addGridComponent( pNinth ) );
		assertEquals( 300, pGrid.getHeight() );
		assertCell( pNinth, 0, 2 );
		// 9 cells and the 3 placeholders left of the new row.
		assertEquals( 12, pGrid.mGridComponent.getComponentCount() );
		assertSame( pNinth, pGrid.getComponentAtGridLocation( new Point( 0, 2 ) ) );
	}

	/**
	 * The timeout fails the test after 5 s instead of letting the run hang if removal never
	 * returns.
	 */
	@Test( timeout = 5000 )
	public void removingACellDroppedPastTheLastOneEnds()
	{
		DNDGridComponent[] pCells = new DNDGridComponent[3];
		DNDContainer pGrid = grid( DNDContainer.PUSH_MODE, pCells );
		// Cell 0 dropped on the empty cell (2, 1); cells 1 and 2 move back one step.
		drag( pGrid, 10, 10, 250, 150 );
		// (250, 150) is sequence 6; cells 1 and 2 end at (0, 0) and (1, 0), leaving (2, 0) through
		// (1, 1) empty before the dropped cell.
		assertCell( pCells[0], 2, 1 );
		assertCell( pCells[1], 0, 0 );

		// Removal reports true once; afterwards the ID lookup gives null and a second removal of
		// the same cell reports false.
		assertTrue( pGrid.removeGridComponent( pCells[0] ) );
		assertNull( pGrid.getComponentByID( pCells[0].getID() ) );
		assertFalse( pGrid.removeGridComponent( pCells[0] ) );
	}

	@Test
	public void dropsOutsideTheGridLandOnItsEdgeCells()
	{
		// 600 x 1053, 100 x 100 cells: 6 x 10 cells with a vertical gap of 5; x = 650 lies right of
		// the last column and y = 1050 below the last row, though inside the container.
		DNDContainer pTall = new DNDContainer( new Dimension( 600, 1053 ), new Dimension( 100, 100 ),
				DNDContainer.SWAP_MODE );
		DNDGridComponent pCell = new DNDGridComponent();
		pTall.addGridComponent( pCell );
		drag( pTall, 10, 10, 650, 1050 );
		// Row 9 is drawn at y = 945 = 9 × 105, so each row advances by the 100-pixel cell plus the
		// 5-pixel gap; x = 500 is column 5, and sequence 59 = 9 × 6 + 5 in this 6-column grid.
		assertEquals( new Point( 500, 945 ), pCell.getLocation() );
		assertEquals( 59, pCell.getSequenceNumber() );
		assertSame( pCell, pTall.getComponentAtGridLocation( new Point( 5, 9 ) ) );

		DNDGridComponent[] pCells = new DNDGridComponent[3];
		DNDContainer pGrid = grid( DNDContainer.SWAP_MODE, pCells );
		// (-150, -150) lies left of and above the grid, so the drop counts as cell (0, 0) and cell
		// 2 trades places with cell 0.
		drag( pGrid, 250, 50, -150, -150 );
		assertCell( pCells[2], 0, 0 );
		assertCell( pCells[0], 2, 0 );
	}

	@Test
	public void addingAfterADropOnTheFirstFreeCellTakesTheCellItFreed()
	{
		DNDGridComponent[] pCells = new DNDGridComponent[3];
		DNDContainer pGrid = grid( DNDContainer.PUSH_MODE, pCells );
		// (350, 50) is (3, 0), the first free cell in a grid of 3; in push mode cells 1 and 2 move
		// back a step, which frees (2, 0).
		drag( pGrid, 10, 10, 350, 50 );
		assertCell( pCells[0], 3, 0 );
		DNDGridComponent pFourth = new DNDGridComponent();

		pGrid.addGridComponent( pFourth );
		// The next add takes the freed (2, 0) instead of going after the cell sitting at (3, 0).
		assertCell( pFourth, 2, 0 );
		assertSame( pCells[0], pGrid.getComponentAtGridLocation( new Point( 3, 0 ) ) );
		// The cell the drop filled is passed over.
		DNDGridComponent pFifth = new DNDGridComponent();
		pGrid.addGridComponent( pFifth );
		// With (0, 0) through (3, 0) all taken, the fifth cell starts row 1.
		assertCell( pFifth, 0, 1 );
	}
}
