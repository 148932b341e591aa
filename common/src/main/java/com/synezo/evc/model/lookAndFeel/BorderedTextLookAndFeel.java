/*
 * Text look and feel whose constructor gives every style field a fresh style bound to itself, with
 * a hidden, uniform border of width 1, vertical alignment 2 and word wrap. copy starts from those
 * defaults on a new instance and then overwrites every style with a copy of the source's, binding
 * border, margin and padding to it through copyFor and filling the text font holder in place.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for elements with text and border.
 */
public class BorderedTextLookAndFeel extends TextLookAndFeel {
	/**
	 * Sole constructor with default style values.
	 */
	public BorderedTextLookAndFeel() {
		// All style fields are reassigned here, so nothing the superclass set on them survives.
		background = new BackgroundStyle(this);
		border = new BorderStyle(this);
		border.setVisible(false);
		border.setUniform(true);
		border.setWidth(1);
		font = new FontStyle(this);
		text = new TextStyle(this);
		text.setVerticalAlignment(2);
		text.setWordWrap(true);
		padding = new PaddingStyle(this);
		transparency = new TransparencyStyle(this);
		rotation = new RotationStyle(this);
		margin = new MarginStyle(this);
		blending = new BlendingStyle(this);
		effect = new EffectStyle(this);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		BorderedTextLookAndFeel lf = new BorderedTextLookAndFeel();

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
		// The holder is updated in place instead of replaced; lf is passed so the copied state
		// belongs to the new instance.
		lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
		lf.setBlendingStyle(getBlendingStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());

		return lf;
	}
}
