package com.synezo.evc.model;

import java.io.Serializable;

/**
 * A size of the classic model, in whole pixels.
 */
public class EVCDimension implements Serializable {

	private static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public EVCDimension() {
	}

	public EVCDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public EVCDimension(EVCDimension dimension) {
		this(dimension.width, dimension.height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public EVCDimension getCopy() {
		return new EVCDimension(this);
	}

	/** Grows this size by the other one and returns it. */
	public EVCDimension expand(EVCDimension other) {
		width += other.width;
		height += other.height;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EVCDimension && ((EVCDimension) o).width == width && ((EVCDimension) o).height == height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}

	@Override
	public String toString() {
		return "EVCDimension(" + width + ", " + height + ")";
	}

	/** The model's size in whole pixels, fractions dropped. */
	public EVCDimension(Size size) {
		this((int) size.width, (int) size.height);
	}
}
