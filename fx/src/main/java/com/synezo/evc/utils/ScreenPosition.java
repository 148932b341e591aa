/*
 * Holds an unchangeable screen point; MonitorArea compares these points (with sizes) for equality,
 * which is how a floating panel keeps one position per monitor.
 */
package com.synezo.evc.utils;

import java.util.Objects;

/**
 * The top-left corner of a monitor's visual bounds, in screen coordinates.
 */
public class ScreenPosition {

	private final double x;
	private final double y;

	public ScreenPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ScreenPosition)) {
			return false;
		}
		ScreenPosition other = (ScreenPosition) obj;
		// Coordinates match only when exactly equal, with no tolerance for rounding.
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y);
	}
}
