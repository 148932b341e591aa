/*
 * A box in whole pixels with public, mutable fields, corner and center points built on demand, and
 * value equality over all four fields.
 */
package com.synezo.evc.model;

import java.io.Serializable;

/**
 * A box of the classic model, in whole pixels: its top-left corner and its size.
 */
public class EVCBounds implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int width;
	public int height;

	public EVCBounds() {
	}

	public EVCBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The four ints are copied, so later changes to position or size do not reach this box.
	 */
	public EVCBounds(EVCPoint position, EVCDimension size) {
		this(position.x, position.y, size.width, size.height);
	}

	public EVCBounds(EVCBounds bounds) {
		this(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public EVCPoint getTopLeft() {
		return new EVCPoint(x, y);
	}

	public EVCPoint getTopRight() {
		return new EVCPoint(x + width, y);
	}

	public EVCPoint getBottomLeft() {
		return new EVCPoint(x, y + height);
	}

	public EVCPoint getBottomRight() {
		return new EVCPoint(x + width, y + height);
	}

	/** The middle of the box, halves rounded down. */
	public EVCPoint getCenter() {
		// With integer division, x 10 and width 5 give a center x of 12.
		return new EVCPoint(x + width / 2, y + height / 2);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EVCBounds)) {
			return false;
		}
		EVCBounds b = (EVCBounds) o;
		return b.x == x && b.y == y && b.width == width && b.height == height;
	}

	@Override
	public int hashCode() {
		// The hash is built from the same four fields that equals compares, so equal boxes hash
		// alike.
		return ((31 * x + y) * 31 + width) * 31 + height;
	}

	@Override
	public String toString() {
		return "EVCBounds(" + x + ", " + y + ", " + width + ", " + height + ")";
	}
}
