package com.synezo.evc.igu.gef.listado.editParts;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Placeholder for a repeated cell of a data grid or data list: the first cell holds the edit
 * parts, the others are drawn as outlines of the same size.
 */
class CellFigure extends Figure {

	private int horizontalSpacing;
	private int verticalSpacing;
	private int numRows;
	private int numColumns;

	CellFigure() {
		setOpaque(false);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle r = getBounds().getCopy();
		r.width--;
		r.height--;
		graphics.setForegroundColor(ColorConstants.lightGray);
		graphics.setLineStyle(Graphics.LINE_DOT);
		graphics.drawRectangle(r);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}
}
