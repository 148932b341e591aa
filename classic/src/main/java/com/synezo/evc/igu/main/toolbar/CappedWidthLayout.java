package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.internal.layout.ICachingLayout;
import org.eclipse.ui.internal.layout.SizeCache;

/**
 * Lays out the single child of a composite, always at a fixed width of 2000
 */
public class CappedWidthLayout extends Layout implements ICachingLayout {

	/**
	 * Caches the child's size between layout passes.
	 */
	private SizeCache sizeCache = new SizeCache();
	/**
	 * Last bounds given to the child; starts empty, so the first layout always sets them.
	 */
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Control[] children = composite.getChildren();
		// Any child count other than exactly one gives a zero size and no layout.
		if (children.length != 1) {
			return new Point(0, 0);
		}
		// Use the SizeCache class to fix wHint and cache the other side of the
		// computation
		sizeCache.setControl(children[0]);
		// The width hint is always 2000, whatever wHint is; hHint passes through, and flushCache
		// is ignored.
		return sizeCache.computeSize(2000, hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Control[] children = composite.getChildren();
		if (children.length != 1) {
			return;
		}
		Control child = children[0];
		Rectangle finalBounds = composite.getClientArea();
		// The width is forced to 2000 even when the client area is narrower, so the child extends
		// past the visible area.
		finalBounds.width=2000;

		// Avoid resetting the bounds unless we actually need to
		if (!finalBounds.equals(bounds)) {
			child.setBounds(finalBounds);
			bounds = finalBounds;
		}
	}

	@Override
	public void flush(Control ancestor) {
		sizeCache.flush();
	}

}
