package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Caches a control's height for two cases, hinted and unhinted, while always reporting a width of
 * 2000.
 */
public class CachedSizeComputer {
	/*
	 * Cache for use when no hints are given
	 */
	int cachedWidth = 2000;
	/**
	 * -1 marks "not computed". cachedWidth starts at 2000, so in practice only the height triggers
	 * a computation.
	 */
	int cachedHeight = -1;

	/*
	 * Cache for use with the last set of hints
	 */
	int hintWidth, hintHeight;
	int resultWidth = -1;
	int resultHeight = -1;

	// The width is always reported as 2000; only the height is computed
	Point computeSize(Control control, int wHint, int hHint, boolean flushCache) {
		if (flushCache) {
			reset();
		}

		// -1 is SWT.DEFAULT. If either hint is set, the hinted cache is used.
		if (wHint != -1 || hHint != -1) {
			// Recompute when nothing is cached or the hints changed
			if (resultWidth == -1 || resultHeight == -1 || wHint != hintWidth || hHint != hintHeight) {
				// Only the height of the result is kept.
				Point result = control.computeSize(wHint, hHint, flushCache);
				hintWidth = wHint;
				hintHeight = hHint;
				resultWidth = 2000;
				resultHeight = result.y;
			}
			return new Point(resultWidth, resultHeight);
		}
		// No hints given
		else {
			if (cachedWidth == -1 || cachedHeight == -1) {
				Point result = control.computeSize(wHint, hHint, flushCache);
				cachedWidth = 2000;
				cachedHeight = result.y;
			}
			return new Point(cachedWidth, cachedHeight);
		}
	}

	/**
	 * The last hints are not cleared; a resultWidth of -1 still forces the next hinted call to
	 * recompute.
	 */
	void reset() {
		cachedWidth = 2000;
		cachedHeight = -1;
		resultHeight = -1;
		resultWidth = -1;
	}

}
