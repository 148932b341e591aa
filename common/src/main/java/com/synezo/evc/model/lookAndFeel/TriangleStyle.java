/*
 * Sets up the look of a triangle as a text look that creates its own background, border, font,
 * text, padding and other styles, passing this look to each. The border has box border off, shape
 * border on and width 1, and text wraps. copy starts from a fresh triangle and replaces each style
 * with a copy from this one, using copyFor with the new look for the border, margin and padding.
 */
package com.synezo.evc.model.lookAndFeel;

public class TriangleStyle extends TextLookAndFeel {

	public TriangleStyle(){
		this.background = new BackgroundStyle(this);
		this.border = new BorderStyle(this);
		border.setBoxBorder(false);
		border.setShapeBorder(true);
		border.setWidth(1);
		this.font = new FontStyle(this);
		this.text = new TextStyle(this);
		text.setVerticalAlignment(2);
		text.setWordWrap(true);
		this.padding = new PaddingStyle(this);
		this.transparency = new TransparencyStyle(this);
		this.rotation = new RotationStyle(this);
		this.margin = new MarginStyle(this);
		this.blending = new BlendingStyle(this);
		this.effect = new EffectStyle(this);
	}
	
	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.TextLookAndFeel#copy()
	 */
	@Override
	public ElementLookAndFeel copy() {
		// Starting from new TriangleStyle() keeps the class, so getStyleName names the copy
		// LnFTriangle.
		TriangleStyle result = new TriangleStyle();

		result.setBackgroundStyle(this.getBackgroundStyle().copy());
		result.setBorderStyle(this.getBorderStyle().copyFor(result));
		result.setMarginStyle(this.getMarginStyle().copyFor(result));

		result.setDimensionStyle(this.getDimensionStyle().copy());
		result.setPositioningStyle(this.getPositioningStyle().copy());

		result.setTransparencyStyle(this.getTransparencyStyle().copy());
		result.setTextStyle(this.getTextStyle().copy());
		result.setFontStyle(this.getFontStyle().copy());
		result.setPaddingStyle(this.getPaddingStyle().copyFor(result));
		
		result.setRotationStyle(this.getRotationStyle().copy());
		result.getTextFontHolder().copyFrom(this.getTextFontHolder(), result);
		result.setBlendingStyle(this.getBlendingStyle().copy());
		result.setEffectStyle(this.getEffectStyle().copy());

		return result;
	}
}
