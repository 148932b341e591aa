package com.synezo.evc.model.actions;

import java.util.List;

/**
 * A widget laid out as a grid of cells.
 */
public interface AbstractMatrix {

	/**
	 * The cells of the grid; a cell that covers several slots may be listed once per slot.
	 */
	List<?> getTableCells();
}
