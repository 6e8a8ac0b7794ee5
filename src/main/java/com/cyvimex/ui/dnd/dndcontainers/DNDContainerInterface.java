package com.cyvimex.ui.dnd.dndcontainers;

import com.cyvimex.ui.dnd.gridcomponents.DNDGridComponent;

import java.awt.Point;

/**
 * Operations for placing DNDGridComponent cells in a drag-and-drop grid, and for mapping a grid
 * location to its sequence number.
 */
public interface DNDContainerInterface {

  /**
   * Add a component to the DNDContainer.
   * @return true if the grid was resized to accommodate the new item
   * @param pComponent
   */
  public boolean addGridComponent(DNDGridComponent pComponent);
  
  /**
   * Remove a DNDGridComponent from the Grid. 
   * @return true if successful
   * @param pComponent
   */
  public boolean removeGridComponent(DNDGridComponent pComponent);
  
  /**
   * Update a DNDGridComponent on the Grid.
   * @return true if successful
   * @param pComponent
   */
  public boolean updateGridComponent(DNDGridComponent pComponent);
  
  /**
   * Get a sequence number from a grid location. 
   * @return sequence number of the specified grid location
   * @param pGridLocation - grid coordinates of the location
   */
  public int getSequenceNumber(Point pGridLocation);
  
}
