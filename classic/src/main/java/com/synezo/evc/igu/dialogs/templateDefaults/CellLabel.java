package com.synezo.evc.igu.dialogs.templateDefaults;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Header cell of a template section: its colour follows the mouse and the selection.
 */
public class CellLabel extends Canvas {

	private boolean selectedCell = false;

	public CellLabel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Paints the cell in the colour; with paintNow the cell is painted before the call returns.
	 */
	public void setCellColor(Color color, boolean paintNow) {
		setBackground(color);
		redraw();
		if (paintNow) {
			update();
		}
	}

	public void setSelectedCell(boolean selectedCell) {
		this.selectedCell = selectedCell;
		redraw();
	}
}
