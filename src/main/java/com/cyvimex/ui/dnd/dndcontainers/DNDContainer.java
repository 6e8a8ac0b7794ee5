package com.cyvimex.ui.dnd.dndcontainers;

import com.cyvimex.ui.dnd.gridcomponents.DNDGridComponent;
import com.cyvimex.ui.dnd.gridcomponents.EmptyGridObject;
import com.cyvimex.ui.dnd.gridlisteners.DNDGridListener;
import com.cyvimex.ui.dnd.gridlisteners.GridComponentChangeEvent;
import com.cyvimex.ui.dnd.gridlisteners.GridComponentDragEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Grid of drag-and-drop cells built from two overlaid panels of equal size. mGridComponent holds
 * the cells at the back. mMouseComponent sits in front, receives all mouse events and carries a
 * component while it is dragged.
 */
public class DNDContainer extends JLayeredPane
    implements DNDContainerInterface, MouseListener, MouseMotionListener {

  // STATIC MEMBERS.
  public static final Dimension DEFAULT_SIZE = new Dimension(600,480);
  
  // Modes
  public static final int SWAP_MODE = 1;
  /**
   * In push mode a drop shifts the cells between source and target by one. In swap mode only the
   * target's occupant trades places with the dragged component.
   */
  public static final int PUSH_MODE = 2;
  
  // Container and Grid Size. 
  protected Dimension mThisSize;

  // Contained components. 
  protected JComponent mGridComponent;
  protected JComponent mMouseComponent;

  // Local information about drag components. 
  protected JComponent mCurrentComponent;
  protected Point mSourcePoint;
  protected Dimension mGridObjSize;

  // GridLayout attributes. 
  protected int miHGap;
  protected int miVGap;
  protected int miRows;
  protected int miCols;
  protected int miDNDMode;
  protected GridLayout mGL;
  /**
   * Next free cell as (column, row). On the last row x may reach miCols, which marks the grid as
   * full so that addGridComponent adds a row.
   */
  protected Point mAvailableGrid = new Point(0,0);

  // Listeners. 
  protected Vector mvectGridListeners;
  /**
   * Highest sequence handed out by addGridComponent. Each removal lowers it by one, never below
   * zero. Restrictive drops cannot go past it.
   */
  protected int miLastSequence = 0;
  
  protected boolean mbRestrictive = false;

  // METHODS.
  //===========================================

  /**
   * Add a listener to this container.
   */
  public void addGridListener(DNDGridListener pListener) {
    mvectGridListeners.addElement(pListener);
  }
  
  /**
   * Shall we restrict dropping out of order?
   */
  public void setRestrictive(boolean pbShouldRestrict) {
    mbRestrictive = pbShouldRestrict;
  }

  // MouseListener methods. 
  //=======================

  public void mouseClicked(MouseEvent e){
    JComponent pComponent = (JComponent)
        mGridComponent.getComponentAt(e.getX(), e.getY());
    
    if (! (pComponent instanceof DNDGridComponent) ) { return; }
    DNDGridComponent pGridComponent = (DNDGridComponent)pComponent;
    int piOldSequence = pGridComponent.getSequenceNumber();
    // Compute new sequence.
    Point pGridCoord = pGridComponent.getGridLocation();
    // Sequence is row-major: with 5 columns, cell (2, 3) gets 3 * 5 + 2 = 17.
    int piNewSequence = (miCols * pGridCoord.y) + pGridCoord.x;
    pGridComponent.setSequenceNumber(piNewSequence);
    
    boolean pbWasDouble = (e.getClickCount() == 2);
    
    // Notify listeners. 
    for (int i = 0; i < mvectGridListeners.size(); i++) {
      // Let the listeners know that a selection occured. 
      ((DNDGridListener)mvectGridListeners.elementAt(i)).gridComponentSelected(
          new GridComponentChangeEvent(pGridComponent.getID(),
          piOldSequence,piNewSequence, pGridCoord,
          pGridComponent.getAttributes()));
      // A double click still sends the selection event first, per listener.
      if (pbWasDouble) {
        // Let the listeners know that a double click occured. 
        ((DNDGridListener)mvectGridListeners.elementAt(i))
            .gridComponentDoubleClicked(
            new GridComponentChangeEvent(pGridComponent.getID(),
            piOldSequence,piNewSequence, pGridCoord,
            pGridComponent.getAttributes()));
      }
    }
    
  }

  public void mouseEntered(MouseEvent e){ /* No op. */ }

  public void mouseExited(MouseEvent e){ /* No op. */ }

  public void mousePressed(MouseEvent e){
    // Mouse coordinates come from mMouseComponent but are used on mGridComponent. This works only
    // because both panels share origin and size.
    mCurrentComponent = (JComponent)
        mGridComponent.getComponentAt(e.getX(), e.getY());
    if(! (mCurrentComponent instanceof DNDGridComponent) ) {
      mCurrentComponent = null;
      return;
    }
    // The source is snapped to its cell's top-left pixel so it can be compared with the snapped
    // drop point.
    mSourcePoint = getRelativeGridDropPoint(e.getPoint());
    
    // Drag DNDGridComponent to other layer so that it appears "on top" of the
    // other components.
    mGridComponent.remove(mCurrentComponent);
    mMouseComponent.add(mCurrentComponent);
    setLayer(mCurrentComponent, 0, 0);
    moveToFront(mCurrentComponent);
    
  }

  public void mouseReleased(MouseEvent e){
    Point pTarget = getRelativeGridDropPoint(e.getPoint());
    // A release also arrives after a press that hit no grid component; the null checks skip those.
    if(mCurrentComponent == null || mSourcePoint == null) { return; }
    doMouseReleased(pTarget);
  }
  
  /**
   * Finishes a drag at the snapped pixel point pTarget: rearranges neighbours per mode, returns
   * the dragged component to the grid panel and rewrites its grid location and sequence. With any
   * mode other than PUSH_MODE or SWAP_MODE nothing is shifted, and the target's occupant is not
   * moved.
   */
  public void doMouseReleased(Point pTarget) {

    // Push DNDGridComponents back to give room.
    if (miDNDMode == PUSH_MODE) {
      Point pGridTarget = getGridCoordinate(pTarget);
      // In restrictive mode a drop past the last used sequence is redirected to the cell before
      // mAvailableGrid, which is the last occupied one.
      if (mbRestrictive && 
          getSequenceNumber(pGridTarget) > miLastSequence) {
        Point pLastGrid = getPreviousGridCoordinate(mAvailableGrid);
        pTarget = convertCoordToAbsolute(pLastGrid);
      }

      // Dropped at or after the source: slide components backwards. 
      if ((pTarget.y > mSourcePoint.y) || (
          pTarget.y == mSourcePoint.y && pTarget.x >= mSourcePoint.x)) {
        // Pixel positions are compared row first. A drop later in reading order, or on the source
        // itself, takes the backward slide.
        slideComponentsBack(pTarget);
        // A drop at or past the next free cell pulls the last occupied cell back, which frees it.
        if (getSequenceNumber(getGridCoordinate(pTarget)) >= getSequenceNumber(mAvailableGrid)) {
          mAvailableGrid = getPreviousGridCoordinate(mAvailableGrid);
        }
      }

      // Case where new component is dropped sooner. 
      else { slideComponentsForward(pTarget); }
    }
    // Switch DNDGridComponents. 
    else if (miDNDMode == SWAP_MODE) {
      switchComponents(pTarget);
    }
    
    // Place DNDGridComponent back in original grid. 
    setLayer(mCurrentComponent, -1, 0);
    // The slides above ran while the dragged component was still out of the grid panel, so its
    // source cell read as empty and could take a neighbour.
    mMouseComponent.remove(mCurrentComponent);
    mGridComponent.add(mCurrentComponent);
    mCurrentComponent.setLocation(pTarget);

    // Get old sequence number. 
    DNDGridComponent pGridComponent = (DNDGridComponent) mCurrentComponent;
    int piOldSequence = pGridComponent.getSequenceNumber();
    
    // Get new location. 
    Point pGridCoord = getGridCoordinate(pTarget);
    pGridComponent.setGridLocation(pGridCoord);

    // Compute new sequence.
    int piNewSequence = (miCols * pGridCoord.y) + pGridCoord.x;
    pGridComponent.setSequenceNumber(piNewSequence);
      
    // If we haven't moved sources, then don't notify anyone about anything. 
    if (pTarget.equals(mSourcePoint)) {
      // Location and sequence were already rewritten above; a drop back on the source only skips
      // the notification.
      return;
    }

    // Notify listeners. 
    for (int i = 0; i < mvectGridListeners.size(); i++) {
      // Let the listeners know that a drop occured. 
      ((DNDGridListener)mvectGridListeners.elementAt(i)).gridComponentDropped(
          new GridComponentChangeEvent(pGridComponent.getID(),
          piOldSequence,piNewSequence, pGridCoord,
          pGridComponent.getAttributes()));
    }
    
  }

  // MouseMotionListener methods. 
  //=============================

  public void mouseDragged(MouseEvent e){
    if (mCurrentComponent == null) { return; }
    // Centers the component under the cursor: a 100x80 component dragged to (300, 200) sits at
    // (250, 160).
    mCurrentComponent.setLocation(
        e.getX() - mCurrentComponent.getSize().width / 2, 
        e.getY() - mCurrentComponent.getSize().height / 2);

    // Notify listeners. 
    if (mvectGridListeners.size() == 0) { return; }

    // Create event vars. 
    Point pLocation = e.getPoint();
    // These are the values from before the drag; they change only on release.
    Point pGridCoord = ((DNDGridComponent)
        mCurrentComponent).getGridLocation();
    int piSequence =  ((DNDGridComponent)
        mCurrentComponent).getSequenceNumber();
    int piID = ((DNDGridComponent) mCurrentComponent).getID();
    Hashtable phashAtts =
          ((DNDGridComponent) mCurrentComponent).getAttributes();

    for (int i = 0; i < mvectGridListeners.size(); i++) {
      // Let the listeners know that the component is being dragged. 
      ((DNDGridListener)mvectGridListeners.elementAt(i))
          .gridComponentDragged(new GridComponentDragEvent(
          pLocation, pGridCoord, piSequence, piID, phashAtts));
    }
  }

  public void mouseMoved(MouseEvent e){ }

  /**
   * Implementation of the DNDContainerInterface. 
   * Add a component to the DNDContainer.
   * @return boolean true if grid was resized to accomodate new item.
   * @param pComponent DNDGridComponent
   */
  public boolean addGridComponent(DNDGridComponent pComponent) {
    Point pAvailable = null;
    boolean pbResized = false; 
    
    // Must invalidate previous layout!
    mGridComponent.setLayout(null);

    // A drop may have filled the next free cell already; such cells are passed over, with the
    // same steps as the increment below.
    while (mGridComponent.getComponentAt(convertCoordToAbsolute(mAvailableGrid))
        instanceof DNDGridComponent) {
      mAvailableGrid = ((mAvailableGrid.x == (miCols - 1)) && (mAvailableGrid.y != (miRows - 1)))
          ? new Point(0, mAvailableGrid.y + 1) : new Point(mAvailableGrid.x + 1, mAvailableGrid.y);
    }

    // Determine whether a new grid row must be added. 
    if ((mAvailableGrid.y == (miRows - 1)) && (mAvailableGrid.x == miCols)) { 
      // The last row is full once x has run past its last column. addNewGridRow reapplies the grid
      // layout, so it is cleared again below.
      addNewGridRow(); 
      mAvailableGrid = new Point(0, miRows - 1);
      pbResized = true;
      
      // Must invalidate new layout!
      mGridComponent.setLayout(null);
    } 
    
    // Get next available grid location. 
    pAvailable = convertCoordToAbsolute(mAvailableGrid);

    // Set the size of the DNDGridComponent and shift them into place. 
    pComponent.setPreferredSize(mGridObjSize);
    pComponent.setGridLocation(mAvailableGrid);
    
    // Compute new sequence.
    int piSequence = (mAvailableGrid.y * miCols) + mAvailableGrid.x;
    pComponent.setSequenceNumber(piSequence);
    if (piSequence > miLastSequence) { miLastSequence = piSequence; }

    // Replace an empty DNDGridComponent with a real component. 
    Component cEmpty = mGridComponent.getComponentAt(pAvailable);
    // The cell is found by its top-left pixel. Only an EmptyGridObject placeholder is removed;
    // occupied cells were passed over above.
    if (cEmpty != null && cEmpty instanceof EmptyGridObject) {
      mGridComponent.remove(cEmpty);
    }

    // Add the new DNDGridComponent.
    setLayer(pComponent, -1, 0);
    mGridComponent.add(pComponent);
    pComponent.setBounds(pAvailable.x, pAvailable.y,
        mGridObjSize.width, mGridObjSize.height);
    pComponent.revalidate();
    pComponent.repaint();

    // Increment available grid. 
    int piRow = mAvailableGrid.y,piCol;
    // Wrap to the next row except on the last row, where x may become miCols to flag a full grid.
    // With 4 rows and 5 columns, (4, 1) becomes (0, 2), but (4, 3) becomes (5, 3).
    if ((mAvailableGrid.x == (miCols - 1)) && (
          mAvailableGrid.y != (miRows - 1))) {
      piRow++;
      mAvailableGrid = new Point(0, piRow);
    }
    else {
      piCol = mAvailableGrid.x;
      piCol++;
      mAvailableGrid = new Point(piCol, piRow);
    }
    
    return pbResized;
  }
  
  /**
   * Implementation of the DNDContainerInterface.
   * Remove a DNDGridComponent from the Grid. 
   * @return true if successful
   * @param pComponent
   */
  public boolean removeGridComponent(DNDGridComponent pComponent) {
    // Checks what actually sits at the recorded cell. If it does not equal pComponent, nothing is
    // removed and false is returned.
    Point pGridCoord = pComponent.getGridLocation();
    Point pAbsolute = convertCoordToAbsolute(pGridCoord);
    JComponent pJComponent = (JComponent)
        mGridComponent.getComponentAt(pAbsolute);
    if (! (pJComponent instanceof DNDGridComponent) ) { return false; }
    DNDGridComponent pCompToRemove = (DNDGridComponent) pJComponent;

    // Remove component and update the layout. 
    if (pCompToRemove.equals(pComponent)) {
      mGridComponent.remove(pCompToRemove);
      // Reuses the drag source field so slideComponentsBack closes the gap from the removed cell
      // up to the last occupied one. This overwrites any drag source.
      mSourcePoint = pAbsolute;
      // For a full grid, mAvailableGrid.x is miCols, so this yields the last column of the same
      // row.
      Point pLastComp = getPreviousGridCoordinate(mAvailableGrid);
      slideComponentsBack(convertCoordToAbsolute(pLastComp));
      mAvailableGrid = pLastComp;
      if (miLastSequence > 0) { miLastSequence--; }
      else { miLastSequence = 0; }
      return true;
    }
    
    return false;
  }
  
  /**
   * Implementation of the DNDContainerInterface.
   * Update a DNDGridComponent on the Grid.
   * @return true if successful
   * @param pComponent
   */
  public boolean updateGridComponent(DNDGridComponent pComponent) {
    Point pGridCoord = pComponent.getGridLocation();
    // The sequence is rewritten from the grid location even when false is returned.
    pComponent.setSequenceNumber(getSequenceNumber(pGridCoord));
    Point pAbsolute = convertCoordToAbsolute(pGridCoord);
    JComponent pJComponent = (JComponent)
        mGridComponent.getComponentAt(pAbsolute);
    if (! (pJComponent instanceof DNDGridComponent) ) { return false; }
    DNDGridComponent pCompToUpdate = (DNDGridComponent) pJComponent;

    // Update component.
    if (pCompToUpdate.equals(pComponent)) {
      // The found component equals pComponent, and pComponent itself is re-added at that cell on
      // the back layer.
      mGridComponent.remove(pCompToUpdate);
      setLayer(pComponent, -1, 0);
      mGridComponent.add(pComponent);
      pComponent.setBounds(pAbsolute.x, pAbsolute.y,
          mGridObjSize.width, mGridObjSize.height);
      pComponent.revalidate();
      pComponent.repaint();
      return true;
    }

    return false;
  }
  
  /**
   * Implementation of the DNDContainerInterface.
   * Get a sequence number from a grid location. 
   * @return sequence number of the specified grid location
   * @param pGridLocation - grid coordinates of the location
   */
  public int getSequenceNumber(Point pGridLocation) {
    return (pGridLocation.y * miCols) + pGridLocation.x;
  }
  
  /**
   * Returns the next available grid location. 
   */
  protected Point getNextAvailableGridLocation() {
    return mAvailableGrid;
  }

  /**
   * Get default gridLayout for this container. 
   */
  private final GridLayout getGridLayout(Dimension pGridSize) {
    // Compute layout. 
    int piRows = mThisSize.height / pGridSize.height;
    // Rows and columns count whole cells that fit, and the leftover pixels are spread over the
    // gaps. For 600x480 with 100x100 cells: 4 rows with vgap 80 / 3 = 26, and 6 columns with hgap
    // 0. A single row or column gets no gap, which also avoids dividing by zero.
    int piVGap = 0;
    if (piRows > 1) { piVGap = (mThisSize.height % pGridSize.height) /
                         (piRows - 1); }
    int piCols = mThisSize.width / pGridSize.width;
    int piHGap = 0;
    if (piCols > 1) { piHGap = (mThisSize.width % pGridSize.width) /
                         (piCols - 1); }
    // If a cell exceeds the container in both directions, both counts are zero, which GridLayout
    // rejects.
    return new GridLayout(piRows, piCols, piHGap, piVGap);
  }
  
  /**
   * Invoked to set the current grid object to be placed where the mouse was
   * released.
   */
  protected Point getRelativeGridDropPoint(Point p) {
    // Snaps p to the top-left pixel of its cell. Clamping covers points past the last column or
    // row, which go to that column or row: with width 600, 100-wide cells and no gap, x = 650
    // falls in column 6 at 600 and is pulled back to 500. Points before the left or top edge go to
    // the first column or row.
    Point pGridPoint = getGridCoordinate(p);
    Point pRelative = new Point(
        (pGridPoint.x * mGridObjSize.width) + (pGridPoint.x * miHGap),
        (pGridPoint.y * mGridObjSize.height) + (pGridPoint.y * miVGap));
    
    // Clamp to the grid's cells.
    if (pGridPoint.x >= miCols) {
      pRelative.x = (miCols - 1) * (mGridObjSize.width + miHGap);
    }
    if (pGridPoint.y >= miRows) {
      pRelative.y = (miRows - 1) * (mGridObjSize.height + miVGap);
    }
    if (pRelative.x < 0) { pRelative.x = 0; }
    if (pRelative.y < 0) { pRelative.y = 0; }
    
    return pRelative;
  }
  
  /**
   * Compute grid coordinate from given point. 
   */
  protected Point getGridCoordinate(Point p) {
    // Integer division by the cell stride, size plus gap. With 100-high cells and vgap 26, y = 300
    // is row 2. A point inside a gap counts toward the cell before it.
    int piCol = p.x / (mGridObjSize.width + miHGap);
    int piRow = p.y / (mGridObjSize.height + miVGap);
    return new Point(piCol, piRow);
  }
  
  /**
   * Compute previous Grid coordinate from the given coordinate. 
   */
  protected Point getPreviousGridCoordinate(Point pGridCoord) { 
     Point pPrevious;
     // From column 0 this wraps to the last column of the row above. For (0, 0) it returns row -1;
     // no bounds are checked.
     if (pGridCoord.x == 0) {
       pPrevious = new Point(miCols - 1, pGridCoord.y - 1);   
     }
     else {
       pPrevious = new Point(pGridCoord.x - 1, pGridCoord.y); 
     }
     return pPrevious;
  }
  
  /**
   * Compute next Grid coordinate from the given coordinate. 
   */
  protected Point getNextGridCoordinate(Point pGridCoord) { 
     Point pNext;
     // No upper bound is checked, so the last cell of the last row yields a row past the grid.
     if (pGridCoord.x == (miCols - 1)) {
       pNext = new Point(0, pGridCoord.y + 1);   
     }
     else {
       pNext = new Point(pGridCoord.x + 1, pGridCoord.y); 
     }
     return pNext;
  }
  
  /**
   * Compute the absolute position of the grid coordinate. 
   */
  protected Point convertCoordToAbsolute(Point pCoord) {
    // Compute new location. 
    int piHOffset = 0,piVOffset = 0;
    // Inverse of getGridCoordinate for cell corners: (2, 1) with 100x100 cells and gaps 0 and 26
    // maps to (200, 126).
    piVOffset = (pCoord.y * miVGap);
    piHOffset = (pCoord.x * miHGap);
    return new Point(
        (pCoord.x * mGridObjSize.width) + piHOffset,
        (pCoord.y * mGridObjSize.height) + piVOffset);
  }
  
  /**
   * Slide components forward. 
   */
  protected void slideComponentsForward(Point pTarget) { 
    
    // No components. 
    if (mSourcePoint == null) { return; }
    
    // Dropped on the source; nothing to slide.
    if (mSourcePoint.equals(pTarget)) { return; }
    
    // Get source and target coordinates. 
    Point pSourceCoord = getGridCoordinate(mSourcePoint);
    // Walks from the source back toward the target, moving each previous cell's occupant one step
    // forward, so the target cell ends up free. With 5 columns, source (3, 1) and target (1, 1):
    // (2, 1) moves to (3, 1), then (1, 1) moves to (2, 1).
    Point pTargetCoord = getGridCoordinate(pTarget);
    Point pCurrentCoord = new Point(pSourceCoord.x, pSourceCoord.y);
    Point pPreviousCoord = getPreviousGridCoordinate(pCurrentCoord);
    Point pCurrentAbsolute = convertCoordToAbsolute(pCurrentCoord);
    Point pPreviousAbsolute = convertCoordToAbsolute(pPreviousCoord);
    
    // Loop through - compute and shift new coordinates. 
    while (! pCurrentCoord.equals(pTargetCoord) && pCurrentCoord.y >= 0) {
      JComponent pCurrentComponent = (JComponent)
          mGridComponent.getComponentAt(pPreviousAbsolute);
      // Cells without a DNDGridComponent are skipped, but the walk still advances.
      if ((pCurrentComponent instanceof DNDGridComponent)) {
        pCurrentComponent.setLocation(pCurrentAbsolute);
        ((DNDGridComponent)pCurrentComponent).setGridLocation(pCurrentCoord);
        // Compute new sequence.
        ((DNDGridComponent)pCurrentComponent).setSequenceNumber(
            (miCols * pCurrentCoord.y) + pCurrentCoord.x);
        
      }
      // Go to the last element of the previous row. 
      if ((pCurrentCoord.x == 0)) {
        pCurrentCoord.x = (miCols - 1);
        pCurrentCoord.y--;
        pPreviousCoord.x = pCurrentCoord.x - 1;
        pPreviousCoord.y = pCurrentCoord.y;
      }
      // Proceed to the previous component. 
      else {
        pCurrentCoord.x--;
        if (pCurrentCoord.x == 0) { 
          pPreviousCoord.x = (miCols - 1); 
          pPreviousCoord.y--; 
        }
        else { pPreviousCoord.x--; }
      }
      pCurrentAbsolute = convertCoordToAbsolute(pCurrentCoord);
      pPreviousAbsolute = convertCoordToAbsolute(pPreviousCoord);
    }

  }
  
  /**
   * Slide components back. 
   */
  protected int slideComponentsBack(Point pTarget) { 
    
    // No components. 
    if (mSourcePoint == null) { return -1; }
    
    // Dropped on the source; nothing to slide.
    if (mSourcePoint.equals(pTarget)) { return 0; }
    
    // Get source and target coordinates. 
    Point pSourceCoord = getGridCoordinate(mSourcePoint);
    // Mirror of the forward slide: each next cell's occupant is pulled back by one. Returns the
    // number moved, 0 for a drop on the source, and -1 with no drag source. With source (1, 0) and
    // target (3, 0): (2, 0) moves to (1, 0), then (3, 0) moves to (2, 0), returning 2.
    Point pTargetCoord = getGridCoordinate(pTarget);
    Point pCurrentCoord = new Point(pSourceCoord.x, pSourceCoord.y);
    Point pNextCoord = getNextGridCoordinate(pCurrentCoord);
    Point pCurrentAbsolute = convertCoordToAbsolute(pCurrentCoord);
    Point pNextAbsolute = convertCoordToAbsolute(pNextCoord);
    
    // Loop through - compute and shift new coordinates. 
    int piSlideCount = 0;
    while (! pCurrentCoord.equals(pTargetCoord) && pCurrentCoord.y < miRows) {
      JComponent pCurrentComponent = (JComponent)
          mGridComponent.getComponentAt(pNextAbsolute);
      if ((pCurrentComponent instanceof DNDGridComponent)) {
        ((DNDGridComponent) pCurrentComponent).getSequenceNumber();
        pCurrentComponent.setLocation(pCurrentAbsolute);
        ((DNDGridComponent) pCurrentComponent).setGridLocation(
            getGridCoordinate(pCurrentAbsolute));
        ((DNDGridComponent) pCurrentComponent).setSequenceNumber(
            (miCols * pCurrentCoord.y) + pCurrentCoord.x);
        piSlideCount++;
      }

      // Go to the first element of the next row. 
      if ((pCurrentCoord.x == (miCols - 1))) {
        pCurrentCoord.x = 0;
        pCurrentCoord.y++;
        pNextCoord.x = pCurrentCoord.x + 1;
        pNextCoord.y = pCurrentCoord.y;
      }
      // Proceed to the next component. 
      else {
        pCurrentCoord.x++;
        if (pCurrentCoord.x == (miCols - 1)) { 
          pNextCoord.x = 0; 
          pNextCoord.y++; 
        }
        else { pNextCoord.x++; }
      }
      pCurrentAbsolute = convertCoordToAbsolute(pCurrentCoord);
      pNextAbsolute = convertCoordToAbsolute(pNextCoord);
    }
    
    return piSlideCount;
    
  }
  
  /**
   * Switch components. 
   */
  protected void switchComponents(Point pTarget) {
    if (mSourcePoint == null) { return; }
    // The target's occupant moves to the source cell, and the caller then places the dragged
    // component at the target. An empty target leaves the source cell empty.
    JComponent pTargetComponent = (JComponent)
        mGridComponent.getComponentAt(pTarget);
    if ((pTargetComponent instanceof DNDGridComponent)) {
      // Get location. 
      pTargetComponent.setLocation(mSourcePoint);
      Point pSourceCoord = getGridCoordinate(mSourcePoint);
      ((DNDGridComponent)
          pTargetComponent).setGridLocation(pSourceCoord);
      ((DNDGridComponent) pTargetComponent).setSequenceNumber(
          (miCols * pSourceCoord.y) + pSourceCoord.x);
    }
  }
  

  /**
   * Adds a new row to the grid. 
   */
  private final void addNewGridRow() {
    // Initialize variables. 
    Dimension pSize = new Dimension(mThisSize.width, mThisSize.height);
    // Grows the container and both panels by one cell height plus the vertical gap, then fills the
    // new row with placeholders named "(column, row)". The grid panel gets mGL back as its layout
    // here.
    mThisSize = new Dimension(pSize.width, pSize.height + mGridObjSize.height +
        miVGap);
    setSize(mThisSize);
    mGridComponent.setSize(mThisSize);
    mMouseComponent.setSize(mThisSize);
    miRows++;

    // Set up new GridLayout. 
    mGL.setRows(miRows);

    // Set up the Container. 
    mGridComponent.setLayout(mGL);

    // Add new EmptyGridObjs to GridComponent. 
    for (int i=0; i<miCols; i++) {
      EmptyGridObject pEmpty = new EmptyGridObject(mGridObjSize);
      pEmpty.setGridLocation( new Point(i, miRows - 1));
      pEmpty.setName("(" + i + ", " + (miRows - 1) + ")");
      mGridComponent.add(pEmpty);
    }

    mGridComponent.revalidate();
    mGridComponent.repaint();

  }
  
  /**
   * Retrieves the component at the specified grid location. 
   * @return JComponent - the JComponent is at the specified location. null
   * if no component exists. 
   * @param pGridLocation - grid coordinates of the location
   */
  public JComponent getComponentAtGridLocation(Point pGridLocation) {
    
    // Convert the grid coordinates to absolute coordinates. 
    Point absLocation = convertCoordToAbsolute(pGridLocation);
    
    // Retrieve the component that lies at the specified coordinates. 
    return (JComponent)
        mGridComponent.getComponentAt(absLocation);
    
  }
  
  /**
   * Retrieves the grid component with the specified ID. 
   * @return JComponent - the JComponent with the specified ID. null
   * if no component exists. 
   * @param pID - grid component ID
   */
  public JComponent getComponentByID(int pID) {
    JComponent component = null;
    
    // Linear scan of the grid panel's children; the first DNDGridComponent with a matching ID
    // wins.
    Component[] arrayComps = mGridComponent.getComponents();
    for (int i = 0; i < arrayComps.length; i++) {

      // Get the next component. 
      component = (JComponent) arrayComps[i];
      
      // Check that the component is a grid component. 
      if (component instanceof DNDGridComponent) {
    
        // Retrieve the component grid ID. 
        int ID = ((DNDGridComponent) component).getID();

        // Loop until the ID is matched. 
        if (ID == pID) { return component; }
    
      }
      
    }
    
    // No component with the specified ID exists. 
    return null;
    
  }

  // CONSTRUCTORS:
  //==============================
  /**
   * Constructor supply a Dimension arg. 
   */
  public DNDContainer(Dimension pThisSize, Dimension pGridObjSize, 
      int piDNDMode) {
    mGridObjSize = pGridObjSize;
    mThisSize = pThisSize;
    miDNDMode = piDNDMode;
    
    // Initialize vars. 
    mvectGridListeners = new Vector();

    // Generate default grid layout. 
    mGL = getGridLayout(mGridObjSize);
    // Gaps, rows and columns are read back from the computed layout so all later pixel arithmetic
    // matches it.
    miHGap = mGL.getHgap();
    miVGap = mGL.getVgap();
    miRows = mGL.getRows();
    miCols = mGL.getColumns();
    
    // Set up GridComponent Container. 
    mGridComponent = new JPanel(true);
    mGridComponent.setLayout(mGL);
    mGridComponent.setSize(mThisSize);
    mGridComponent.setOpaque(false);
    
    // Set up MouseComponent Container. 
    mMouseComponent = new JPanel(true);
    mMouseComponent.setSize(mThisSize);
    mMouseComponent.setOpaque(false);
    // Only the front panel listens for the mouse, and it covers the whole grid panel.
    mMouseComponent.addMouseListener(this);
    mMouseComponent.addMouseMotionListener(this);

    // Add components and layer containers to JLayeredPane. 
    this.setSize(mThisSize);
    this.setOpaque(false);
    
    this.setLayer(mGridComponent, -1);
    this.setLayer(mMouseComponent, 1);
    this.add(mGridComponent, new Integer(-1), 0);
    this.add(mMouseComponent, new Integer(0), 1);
    
    this.setVisible(true);
  }
  
  /**
   * Constructor sets default grid size. 
   */
  public DNDContainer(Dimension pGridObjSize, int piDNDMode) {
    // Sets default container size. Layout will be dynamic. 
    this(DEFAULT_SIZE, pGridObjSize, piDNDMode);
  }

}
