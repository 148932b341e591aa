package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.graphics.RGB;

/**
 * Holds a custom gradient of the palette: its first and second colors, its direction (0 top to
 * bottom, 1 left to right) and whether it runs back to the first color; the fields are public and
 * mutable.
 */
public class GradientItem {

	public RGB firstColor;
	public RGB secondColor;
	public int direction;
	public boolean doubleGradient;

	public GradientItem(RGB firstColor, RGB secondColor, int direction, boolean doubleGradient) {
		this.firstColor = firstColor;
		this.secondColor = secondColor;
		this.direction = direction;
		this.doubleGradient = doubleGradient;
	}
}
