package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the look and feel of a text-based element: ie. a label, a text, etc.
 *
 * This look and feel is defined by a set of styles used by text-based elements: besides the
 * {@link DimensionStyle} and {@link PositioningStyle}, it holds background, border, font, {@link TextStyle},
 * padding, transparency, rotation, margin, blending and effect styles.
 */
public class TextLookAndFeel extends ElementLookAndFeel {
	
	/**
	 * Background style instance 
	 */
	protected BackgroundStyle background = new BackgroundStyle(this);
	
	/**
	 * Border Style instance 
	 */
	protected BorderStyle border = new BorderStyle(this);
	
	/**
	 * Font Style instance 
	 */
	protected FontStyle font = new FontStyle(this);
	
	/**
	 * Text Style instance 
	 */
	protected TextStyle text = new TextStyle(this);
	
	/**
	 * Padding Style instance 
	 */
	protected PaddingStyle padding;
	
	/**
	 * Transparency Style instance 
	 */
	protected TransparencyStyle transparency;
	
	/**
	 * Rotation Style instance 
	 */
	protected RotationStyle rotation;
	
	/**
	 * Margin Style instance 
	 */
	protected MarginStyle margin;
	
	/**
	 * Blending Style instance 
	 */
	protected BlendingStyle blending;
	
	/**
	 * Effect Style instance 
	 */
	protected EffectStyle effect;


	/**
	 * Constructor for TextLookAndFeel 
	 * Creates the padding, transparency, rotation, margin, blending and effect styles
	 * 
	 */
	public TextLookAndFeel() {
		// Alignment value 2 is set on the text style created by the field initializer. Default
		// size is 200 by 205.
		text.setHorizontalAlignment(2);
		padding = new PaddingStyle(this);
		transparency = new TransparencyStyle(this);
		rotation = new RotationStyle(this);
		margin = new MarginStyle(this);
		dimensionStyle.setWidth(200d);
		dimensionStyle.setHeight(205d);
		blending = new BlendingStyle(this);
		effect = new EffectStyle(this);

	}

	/**
	 * Return the instance of the background style object in this class
	 * @return
	 * 		background
	 */
	@Override
	public BackgroundStyle getBackgroundStyle() {
		return background;
	}

	@Override
	public void setBackgroundStyle(BackgroundStyle style) {
		background = style;
		
		if (background != null) {
			background.setOwner(this);
		}
	}

	@Override
	public void setBlendingStyle(BlendingStyle style) {
		blending = style;
		if (blending != null) {
			blending.setOwner(this);
		}
	}
	
	/**
	 * Return the blending style object in this class
	 * @return
	 * 		blending
	 */
	@Override
	public BlendingStyle getBlendingStyle() {
		return blending;
	}
	
	/**
	 * Return Border Style
	 * @return
	 *		returns the instance of the border style object in this class
	 */
	@Override
	public BorderStyle getBorderStyle() {
		return border;
	}
	
	@Override
	public EffectStyle getEffectStyle() {
		return effect;
	}
	
	/**
	 * The given border replaces the current one and keeps its own values. A null style is
	 * accepted and stored as is.
	 */
	@Override
	public void setBorderStyle(BorderStyle style) {
		border = style;
		if (border != null) {
			border.setOwner(this);
		}
	}
	
	/**
	 * Function that return the instance of font style
	 */
	@Override
	public FontStyle getFontStyle() {
		return font;
	}
	
	@Override
	public void setFontStyle(FontStyle style) {
		font = style;
		if (font != null) {
			font.setOwner(this);
		}
	}
	
	/**
	 * Return the instance of the text style object in this class
	 * @return
	 * 		returns the instance of the text style object in this class
	 */
	@Override
	public TextStyle getTextStyle() {
		return text;
	}

	@Override
	public void setTextStyle(TextStyle style) {
		text = style;
		if (text != null) {
			text.setOwner(this);
		}
	}

	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparency;
	}

	/**
	 * Sets the transparency style of this class
	 * @param style
	 */
	@Override
	public void setTransparencyStyle(TransparencyStyle style) {
		transparency = style;
		if (transparency != null) {
			transparency.setOwner(this);
		}
	}
	
	/**
	 * Return the instance of Padding Style
	 */
	@Override
	public PaddingStyle getPaddingStyle() {
		return padding;
	}

	@Override
	public void setPaddingStyle(PaddingStyle style) {
		padding = style;
		if (padding != null) {
			padding.setOwner(this);
		}
	}

	/**
	 * Return the instance of the Rotation Style object in this class
	 */
	@Override
	public RotationStyle getRotationStyle() {
		return rotation;
	}

	@Override
	public void setRotationStyle(RotationStyle style) {
		rotation = style;
		if (rotation != null) {
			rotation.setOwner(this);
		}
	}

	/**
	 * A null style throws before the null check. refresh is passed the previous margin, so the
	 * call must precede the assignment.
	 */
	@Override
	public void setMarginStyle(MarginStyle style) {
		style.refresh(margin);
		margin = style;
		if (margin != null) {
			margin.setOwner(this);
		}
	}
	
	@Override
	public void setEffectStyle(EffectStyle style) {
		effect = style;
		if (effect != null) {
			effect.setOwner(this);
		}
	}

	@Override
	public MarginStyle getMarginStyle() {
		return margin;
	}

	/**
	 * Creates an exact copy of custom text styles
	 */
	@Override
	public ElementLookAndFeel copy() {
		// The constructor defaults are all replaced by copies. Border, margin and padding copies
		// are given the new set. Custom properties are duplicated and then assigned, not shared.
		TextLookAndFeel estiloUno = new TextLookAndFeel();
		estiloUno.setBackgroundStyle(getBackgroundStyle().copyBackground());
		estiloUno.setBorderStyle(getBorderStyle().copyFor(estiloUno));
		estiloUno.setMarginStyle(getMarginStyle().copyFor(estiloUno));
		estiloUno.setDimensionStyle(getDimensionStyle().copyDimension());
		estiloUno.setFontStyle(getFontStyle().copy());
		estiloUno.setTextStyle(getTextStyle().copy());
		estiloUno.setPositioningStyle(getPositioningStyle().copyPositioning());
		estiloUno.setTransparencyStyle(getTransparencyStyle().copyTransparency());
		estiloUno.setPaddingStyle(getPaddingStyle().copyFor(estiloUno));
		estiloUno.setRotationStyle(getRotationStyle().copyRotation());
		estiloUno.setBlendingStyle( getBlendingStyle().copy());
		estiloUno.setEffectStyle( getEffectStyle().copy());
		// duplicate runs on this set's properties, so later edits to either set do not pass
		// through a shared instance.
		estiloUno.getTextFontHolder().copyFrom(this.getTextFontHolder(), estiloUno);
		return estiloUno;
	}

	/**
	 * Lists all styles used by this style set.
	 * @return
	 *			the list with all the style properties
	 */
	@Override
	public List<CssStyle> getStyles() {
		// Order: dimension, positioning, background, border, text, font, transparency, padding,
		// rotation, margin, blending, effect.
		List<CssStyle> l = new ArrayList<CssStyle>();
		l.add(dimensionStyle);
		l.add(positioningStyle);
		l.add(background);
		l.add(border);
		l.add(text);
		l.add(font);
		l.add(transparency);
		l.add(padding);
		l.add(rotation);
		l.add(margin);
		l.add(blending);
		l.add(effect);
		return l;
	}
}
