/*
 * Extends TextSizedLookAndFeel with auto-fit, alignment 2 on both axes, word wrap and font size
 * 8.25. It then disables border, background, transparency, padding and positioning through
 * applyDefaults, which callers can also invoke later.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for sized text elements.
 */
public class SmallTextLookAndFeel extends TextSizedLookAndFeel {
	/**
	 * Sole constructor, sets the font size to 8.25.
	 */
	public SmallTextLookAndFeel() {
		dimensionStyle.setAutoFit(true);
		text.setVerticalAlignment(2);
		text.setHorizontalAlignment(2);
		text.setWordWrap(true);
		// Font size 8.25, below the 9 used by MediumTextLookAndFeel.
		font.setFontSize(8.25f);
		
		// Called last, so these five styles end up disabled whatever was set before.
		applyDefaults();
	}
	
	
	/**
	 * Disables the border, background, transparency, padding and positioning styles.
	 */
	public void applyDefaults() {
		// Only the enabled flags change; the other values in these styles are kept.
		border.setEnabled(false);
		background.setEnabled(false);
		transparency.setEnabled(false);
		padding.setEnabled(false);
		positioningStyle.setEnabled(false);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// The new instance runs applyDefaults in its constructor, then each copied style below
		// replaces one of its defaults.
		SmallTextLookAndFeel lf = new SmallTextLookAndFeel();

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
		
		return lf;
	}
}
