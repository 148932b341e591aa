/*
 * Adjusts the styles TextLookAndFeel already created instead of replacing them: the border gets a
 * fixed color, width 1 and a radius of 30 on every corner, and the text gets horizontal alignment
 * 2. copy builds a new instance with these defaults and then overwrites each style with a copy of
 * the source's.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for colored elements.
 */
public class ColoredLookAndFeel extends TextLookAndFeel {

	/**
	 * Sole constructor.
	 */
	public ColoredLookAndFeel() {
		// Reached through the getters, so these calls change whatever border and text styles the
		// superclass constructor made.
		getBorderStyle().setColor(new EVCColor(199, 197, 178));
		getBorderStyle().setWidth(1);

		// All four corners share the same radius of 30.
		getBorderStyle().setTopLeftRadius(30d);
		getBorderStyle().setBottomLeftRadius(30d);
		getBorderStyle().setTopRightRadius(30d);
		getBorderStyle().setBottomRightRadius(30d);

		getTextStyle().setHorizontalAlignment(2);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		ColoredLookAndFeel lf = new ColoredLookAndFeel();

		lf.setBackgroundStyle(getBackgroundStyle().copy());
		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setFontStyle(getFontStyle().copy());
		lf.setTextStyle(getTextStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setPaddingStyle(getPaddingStyle().copyFor(lf));
		lf.setRotationStyle(getRotationStyle().copy());
		// Filled in place from the source holder, with lf passed as its owner.
		lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
		lf.setBlendingStyle(getBlendingStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());

		return lf;
	}
}
