/*
 * Text look and feel that starts at 225 x 20 with font size 10, a visible background marked
 * inherited, and a locked border. copy rebuilds these defaults on a new instance and then
 * overwrites each style with a copy of the source's.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for sized text elements.
 */
public class SizedLookAndFeel2 extends TextLookAndFeel {
	/**
	 * Sole constructor, sets the initial size to 225 x 20.
	 */
	public SizedLookAndFeel2 () {
		// Initial size is 225 wide by 20 high.
		dimensionStyle.setWidth(225d);
		dimensionStyle.setHeight(20d);
		font.setFontSize(10f);

		// The background is both visible and marked inherited.
		background.setVisible(true);
		background.setInherited(true);

		border.setLocked(true);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// Border, margin and padding are bound to lf through copyFor; the text font holder is
		// filled in place.
		SizedLookAndFeel2 lf = new SizedLookAndFeel2();

		lf.setBackgroundStyle(getBackgroundStyle().copy());
		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setTextStyle(getTextStyle().copy());
		lf.setFontStyle(getFontStyle().copy());
		lf.setPaddingStyle(getPaddingStyle().copyFor(lf));
		lf.setRotationStyle(getRotationStyle().copy());
		lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
		lf.setBlendingStyle(getBlendingStyle().copy());

		return lf;
	}
}
