/*
 * Paints a translucent tinted panel at alpha 10 that takes part in hit testing only while it is
 * opaque, and swaps between two shared line borders whenever its opacity changes. While it is
 * transparent, clicks and point checks fall through it. Its border is painted then only if
 * borderAlwaysVisible is set, which it is by default.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

public class OpaqueBorderFigure extends AlphaFigure {
	/**
	 * Both borders are static and shared by every instance, and they differ only in their last
	 * argument.
	 */
	private static final LineSideBorder opaqueBorder = new LineSideBorder(
			15, 1,
			ThemeResources.colorHex21C0C0, 1);
	private static final LineSideBorder transparentBorder = new LineSideBorder(
			15, 1,
			ThemeResources.colorHex21C0C0, 3);
	private boolean borderAlwaysVisible = true;

	public OpaqueBorderFigure() {
		super(10);
		setBackgroundColor(ThemeResources.colorHex21C0C0);
	}

	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		// Returning null while transparent lets the search go on to the figures underneath.
		if (isOpaque()) {
			return super.findFigureAt(x, y, search);
		}
		return null;
	}

	@Override
	public IFigure findMouseEventTargetAt(int x, int y) {
		if (isOpaque()) {
			return super.findMouseEventTargetAt(x, y);
		}
		return null;
	}

	

	@Override
	public boolean containsPoint(int x, int y) {
		if(isOpaque()){
			return super.containsPoint(x, y);
		}
		return false;
	}

	@Override
	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
		if (opaque) {
			setBorder(opaqueBorder);
		} else {
			setBorder(transparentBorder);
		}
	}

	@Override
	protected void paintBorder(Graphics graphics) {
		if (borderAlwaysVisible || isOpaque()) {
			super.paintBorder(graphics);
		}

	}

	/**
	 * @return the borderAlwaysVisible
	 */
	public boolean getBorderAlwaysVisible() {
		return borderAlwaysVisible;
	}

	/**
	 * @param borderAlwaysVisible
	 *            the borderAlwaysVisible to set
	 */
	public void setBorderAlwaysVisible(boolean borderAlwaysVisible) {
		this.borderAlwaysVisible = borderAlwaysVisible;
	}

}
