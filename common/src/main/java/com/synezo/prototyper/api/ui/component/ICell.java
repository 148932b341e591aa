package com.synezo.prototyper.api.ui.component;

import java.util.Collection;

/**
 * Table cell (see {@link ITable}).
 * <p>A cell might be merged, in which case it might span over multiple columns and/or rows.
 */
public interface ICell extends ICanvasComponent
{
	/**
	 * @return number of columns spanned by this cell ({@code 1} if none).
	 */
	Integer getApiColSpan();
	
	/**
	 * @return number of rows spanned by this cell ({@code 1} if none).
	 */
	Integer getApiRowSpan();
	
	/**
	 * Narrows the parent to ITable, so implementations must return the table, not the row that
	 * holds the cell.
	 */
	@Override
	ITable getApiParent();

	/**
	 * @return the cells under this one (if it is spanned over multiple rows), or an empty collection otherwise.
	 */
	Collection<ICell> getColumnCells();

	/**
	 * @return the cells to the right of this one (if it is spanned over multiple columns), or an empty collection otherwise.
	 */
	Collection<ICell> getRowCells();
}
