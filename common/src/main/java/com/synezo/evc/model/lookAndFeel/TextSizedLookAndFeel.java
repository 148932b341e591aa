/*
 * Text look and feel that starts at 200 x 205 with auto-fit on, vertical alignment 1 and word
 * wrap. MediumTextLookAndFeel and SmallTextLookAndFeel build on it, and copy rebuilds an instance
 * and overwrites each style with a copy of the source's.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for sized text elements.
 */
public class TextSizedLookAndFeel extends TextLookAndFeel {
	/**
	 * Sole constructor, sets the initial size to 200 x 205.
	 */
	public TextSizedLookAndFeel() {
		// Initial size is 200 wide by 205 high; auto-fit is turned on right after.
		dimensionStyle.setWidth(200d);
		dimensionStyle.setHeight(205d);
		dimensionStyle.setAutoFit(true);
		
		// Vertical alignment 1; both subclasses change it to 2.
		text.setVerticalAlignment(1);
		text.setWordWrap(true);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// Border, margin and padding are bound to lf through copyFor; the text font holder is
		// filled in place.
		TextSizedLookAndFeel lf = new TextSizedLookAndFeel();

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
		lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
		lf.setBlendingStyle(getBlendingStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());
		
		return lf;
	}
}
