package com.cyvimex.ui.dnd.gridlisteners;

/**
 * Receives the events of a DNDContainer grid.
 */
public interface DNDGridListener
{
	/**
	 * A grid component was clicked.
	 */
	public void gridComponentSelected( GridComponentChangeEvent pEvent );

	/**
	 * A grid component was double-clicked; the selection event comes first.
	 */
	public void gridComponentDoubleClicked( GridComponentChangeEvent pEvent );

	/**
	 * A grid component was dropped on another cell than the one it came from.
	 */
	public void gridComponentDropped( GridComponentChangeEvent pEvent );

	/**
	 * A grid component is being dragged.
	 */
	public void gridComponentDragged( GridComponentDragEvent pEvent );
}
