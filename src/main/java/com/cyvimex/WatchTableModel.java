package com.cyvimex;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only model for the watch table. Every cell refuses edits.
 */
final class WatchTableModel 
extends DefaultTableModel
{
	private final GraphicLogListener listener;

	/**
	 * This override prevents the user from editing cells in the table. 
	 */
	public final boolean isCellEditable(int row, int col) {
		return false;
	}

	WatchTableModel(GraphicLogListener listener) {
		this.listener = listener;
		init(listener);
	}

	private final void init(GraphicLogListener listener) {}
}
