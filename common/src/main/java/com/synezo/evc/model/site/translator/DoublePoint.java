package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.Point;

/**
 * The {@link Point} (double coordinates) that the path translator reads from and writes to its
 * coordinate attributes.
 */
public class DoublePoint extends Point {

	private static final long serialVersionUID = 1L;

	public DoublePoint() {
		super();
	}

	public DoublePoint(double x, double y) {
		super(x, y);
	}
}
