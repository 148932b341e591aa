/*
 * A mutable point in whole pixels that can be copied and compared by value, and built from a model
 * Point by truncation.
 */
package com.synezo.evc.model;

import java.io.Serializable;

/**
 * A point of the classic model, in whole pixels.
 */
public class EVCPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public EVCPoint() {
	}

	public EVCPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public EVCPoint(EVCPoint point) {
		this(point.x, point.y);
	}

	public EVCPoint getCopy() {
		return new EVCPoint(this);
	}

	public void setLocation(EVCPoint point) {
		this.x = point.x;
		this.y = point.y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EVCPoint && ((EVCPoint) o).x == x && ((EVCPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "EVCPoint(" + x + ", " + y + ")";
	}

	/** The model's point in whole pixels, fractions dropped. */
	public EVCPoint(Point point) {
		// The int cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
		this((int) point.x, (int) point.y);
	}
}
