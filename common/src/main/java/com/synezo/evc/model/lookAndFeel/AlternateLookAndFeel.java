/*
 * Builds a text look-and-feel whose style parts are each created with this instance passed in,
 * then sets a border of style 1 (rendered as "solid" by StyleProperties.borderStyleToCss) in the
 * default border color and background fill type 1. The blending and effect parts are added after
 * those defaults. copy() builds a fresh instance and overwrites each part with a copy of this
 * one's, so the clone starts from these defaults and then takes the source's values.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Text component style.
 */
public class AlternateLookAndFeel extends TextLookAndFeel {

	/**
	 * Default Constructor.
	 */
	public AlternateLookAndFeel() {
		super();
		// Each part receives this instance, tying it to this look-and-feel; all are assigned after
		// super() returns.
		this.background = new BackgroundStyle(this);
		this.font = new FontStyle(this);
		this.text = new TextStyle(this);
		this.border = new BorderStyle(this);
		this.transparency = new TransparencyStyle(this);
		this.padding = new PaddingStyle(this);
		this.margin = new MarginStyle(this);
		this.rotation = new RotationStyle(this);

		// Default values
		this.border.setStyle(1);
		this.border.setColor(EVCColor.DEFAULT_BORDER_COLOR);
		this.background.setFillType(1);

		// Extra Styles
		this.blending = new BlendingStyle(this);
		this.effect = new EffectStyle(this);
	}


	@Override
	public ElementLookAndFeel copy() {
		// The clone is a new instance, so any part not overwritten below keeps the constructor
		// defaults.
		final AlternateLookAndFeel style = new AlternateLookAndFeel();
		style.setBackgroundStyle(this.getBackgroundStyle().copy());
		// Border, margin and padding are copied through copyFor with the new style passed in; the
		// other parts use copy().
		style.setBorderStyle(this.getBorderStyle().copyFor(style));
		style.setMarginStyle(this.getMarginStyle().copyFor(style));
		style.setDimensionStyle(this.getDimensionStyle().copy());
		style.setFontStyle(this.getFontStyle().copy());
		style.setTextStyle(this.getTextStyle().copy());
		style.setPositioningStyle(this.getPositioningStyle().copy());
		style.setTransparencyStyle(this.getTransparencyStyle().copy());
		style.setPaddingStyle(this.getPaddingStyle().copyFor(style));
		style.setRotationStyle(this.getRotationStyle().copy());
		// The text font holder is filled in place on the clone instead of being replaced through a
		// setter.
		style.getTextFontHolder().copyFrom(this.getTextFontHolder(), style);
		style.setBlendingStyle(this.getBlendingStyle().copy());
		style.setEffectStyle(this.getEffectStyle().copy());
		return style;
	}
}
