package com.synezo.util.datamanage;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.util.Pair;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * How a table takes a resize: each of its columns and rows keeps at least one pixel.
 */
public class TableResizeUtil {

	/**
	 * @param direction the resize handle's direction (the delta already carries its sign)
	 * @param centered whether the table grows on both sides, by the delta on each
	 * @param table the table being resized
	 * @param delta the requested change of size
	 * @param apply whether the table's cells take the resulting size
	 * @return whether the table's size is fixed (it has no cells to resize), and the size added to
	 *         the requested one (per side) so that every column and row keeps one pixel
	 */
	public static Pair<Boolean, Dimension> checkResize(int direction, boolean centered, AbstractTable<?> table,
			Dimension delta, boolean apply) {
		boolean fixed = table.getNumColumns() == 0 || table.getNumRows() == 0;
		Dimension correction = new Dimension(0, 0);
		if (!fixed) {
			int sides = centered ? 2 : 1;
			Size size = table.getSizeWithBorder();
			double width = size.width + delta.width * sides;
			double height = size.height + delta.height * sides;
			correction.width = (int) Math.ceil(Math.max(0, table.getNumColumns() - width) / sides);
			correction.height = (int) Math.ceil(Math.max(0, table.getNumRows() - height) / sides);
			if (apply) {
				table.updateCellsSize(new Size(width + correction.width * sides, height + correction.height * sides));
			}
		}
		return new Pair<Boolean, Dimension>(fixed, correction);
	}
}
