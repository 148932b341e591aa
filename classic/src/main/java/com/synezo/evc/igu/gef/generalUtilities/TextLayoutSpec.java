/*
 * Holds the scale, the x and y offsets, the font and the line spacing used to lay out text. Values
 * are set through the protected constructors or setValues and read back through static
 * package-level getters that take the spec as their argument.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.swt.graphics.Font;

public class TextLayoutSpec {

	private double	offsetX;
	private double	offsetY;
	private Font	font;
	private float	lineSpacing;
	private double	scale;

	protected TextLayoutSpec() {

	}

	/**
	 * An int line spacing is widened to float and passed on, so both overloads store the same
	 * field; e.g. 2 becomes 2.0f.
	 */
	protected TextLayoutSpec(double scale, double offsetX, double offsetY, Font font, int lineSpacing) {
		this(scale, offsetX, offsetY, font, (float) lineSpacing);
	}

	protected TextLayoutSpec(double scale, double offsetX, double offsetY, Font font, float lineSpacing) {
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.font = font;
		this.lineSpacing = lineSpacing;
	}

	protected void setValues(double scale, double offsetX, double offsetY, Font font, int lineSpacing) {
		setValues(scale, offsetX, offsetY, font, (float) lineSpacing);
	}

	protected void setValues(double scale, double offsetX, double offsetY, Font font, float lineSpacing) {
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.font = font;
		this.lineSpacing = lineSpacing;
	}

	/**
	 * Each getter dereferences tlSpec, so the spec passed in must not be null.
	 */
	static double getOffsetX(TextLayoutSpec tlSpec) {
		return tlSpec.offsetX;
	}

	static double getOffsetY(TextLayoutSpec tlSpec) {
		return tlSpec.offsetY;
	}

	static double getScale(TextLayoutSpec tlSpec) {
		return tlSpec.scale;
	}

	static Font getFont(TextLayoutSpec tlSpec) {
		return tlSpec.font;
	}

	static float getLineSpacing(TextLayoutSpec tlSpec) {
		return tlSpec.lineSpacing;
	}

}
