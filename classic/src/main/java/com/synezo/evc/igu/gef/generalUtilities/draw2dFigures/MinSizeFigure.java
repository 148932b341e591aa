package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * This class is a helper to establish minimum sizes for a figures
 */
public class MinSizeFigure extends AlphaFigure {

	int minHeight = 16;
	int minWidth = 100;

	/**
	 * Calculates the minimum size from the superclass and then compares with minWidth and minHeight
	 */
	@Override
	public Dimension getMinimumSize(int wHint, int hHint) {
		// Each axis is raised independently to at least minWidth × minHeight. Example: super gives
		// 80×10, the result is 100×16.
		Dimension dimension = super.getMinimumSize(wHint, hHint);
		if (dimension.height < minHeight)
			dimension.height = minHeight;
		if (dimension.width < minWidth)
			dimension.width = minWidth;
		return dimension;
	}

	/**
	 * Calculates the preferred size from the superclass and then compares with minWidth and minHeight.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension dimension = super.getPreferredSize(wHint, hHint);
		if (dimension.height < minHeight)
			dimension.height = minHeight;
		if (dimension.width < minWidth)
			dimension.width = minWidth;
		return dimension;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

}
