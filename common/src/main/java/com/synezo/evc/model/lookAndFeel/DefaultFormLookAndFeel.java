/*
 * Text look and feel that creates all its styles bound to itself, then sets a border of width 1 in
 * the default border color and background fill type 1. copy rebuilds an instance with these
 * defaults and overwrites each style with a copy of the source's.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for text elements with background and border.
 *
 */
public class DefaultFormLookAndFeel extends TextLookAndFeel {

	/**
	 * Sole constructor.
	 */
	public DefaultFormLookAndFeel() {
		background = new BackgroundStyle(this);
		font = new FontStyle(this);
		text = new TextStyle(this);
		border = new BorderStyle(this);
		transparency = new TransparencyStyle(this);
		padding = new PaddingStyle(this);
		margin = new MarginStyle(this);
		rotation = new RotationStyle(this);

		// These defaults are set only after every style above exists, since they are written into
		// those fresh objects.
		border.setWidth(1);
		border.setColor(EVCColor.DEFAULT_BORDER_COLOR);
		background.setFillType(1);
		
		// Blending and effect come last; no earlier step reads them.
		blending = new BlendingStyle(this);
		effect = new EffectStyle(this);
	}

	/**
	 * Border, margin and padding are copied with copyFor so the copies belong to lf; the text font
	 * holder is filled in place instead of set.
	 */
	@Override
	public ElementLookAndFeel copy() {
		DefaultFormLookAndFeel lf = new DefaultFormLookAndFeel();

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
