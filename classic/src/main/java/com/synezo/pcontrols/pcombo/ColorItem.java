/*
 * Pairs an RGB value with its display label.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.graphics.RGB;

public class ColorItem {

	public RGB color;
	public String label;

	public ColorItem(RGB color, String label) {
		this.color = color;
		this.label = label;
	}
}
