/*
 * Text style set used as the default for new text elements. Its constructor runs after
 * TextLookAndFeel's and replaces every style that class makes with a fresh one owned by this set,
 * then sets border and fill values. copy rebuilds this type and swaps in copies of each style.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look And Feel defined when a text element is created.
 *
 */
public class DefaultTextLookAndFeel extends TextLookAndFeel {

	/**
	 * DefaultTextLookAndFeel constructor. A new object is created and text-based styles are asigned as default.
	 */
	public DefaultTextLookAndFeel() {
		// The dimension style is not replaced here, so the width of 200 and height of 205 set by
		// the superclass constructor remain.
		background = new BackgroundStyle(this);
		font = new FontStyle(this);
		text = new TextStyle(this);
		border = new BorderStyle(this);
		transparency = new TransparencyStyle(this);
		padding = new PaddingStyle(this);
		margin = new MarginStyle(this);
		rotation = new RotationStyle(this);
		border.setStyle(1);
		border.setColor(EVCColor.DEFAULT_BORDER_COLOR);
		background.setFillType(1);
		blending = new BlendingStyle(this);
		effect = new EffectStyle(this);
	}

	/**
	 * Returns an exact copy of the Look and Feel
	 */
	@Override
	public ElementLookAndFeel copy() {
		DefaultTextLookAndFeel estiloDos = new DefaultTextLookAndFeel();
		estiloDos.setBackgroundStyle(this.getBackgroundStyle().copyBackground());
		estiloDos.setBorderStyle(this.getBorderStyle().copyFor(estiloDos));
		// setMarginStyle first refreshes the copied margin from the new set's constructor-made
		// margin, then adopts it.
		estiloDos.setMarginStyle(this.getMarginStyle().copyFor(estiloDos));
		estiloDos.setDimensionStyle(this.getDimensionStyle().copyDimension());
		estiloDos.setFontStyle(this.getFontStyle().copy());
		estiloDos.setTextStyle(this.getTextStyle().copy());
		estiloDos.setPositioningStyle(this.getPositioningStyle().copyPositioning());
		estiloDos.setTransparencyStyle(this.getTransparencyStyle().copyTransparency());
		estiloDos.setPaddingStyle(this.getPaddingStyle().copyFor(estiloDos));
		estiloDos.setRotationStyle(this.getRotationStyle().copyRotation());
		estiloDos.getTextFontHolder().copyFrom(this.getTextFontHolder(), estiloDos);
		estiloDos.setBlendingStyle( this.getBlendingStyle().copy());
		estiloDos.setEffectStyle( this.getEffectStyle().copy());
		
		return estiloDos;
	}
}
