/*
 * Pairs a palette colour with its menu label.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.graphics.RGB;

class ColorEntry {

	public RGB rgb;

	public String label;

	/**
	 * Constructor.
	 */
	public ColorEntry(RGB rgb, String label) {
		this.rgb = rgb;
		this.label = label;
	}
}
