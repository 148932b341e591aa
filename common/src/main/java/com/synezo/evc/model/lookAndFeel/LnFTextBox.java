/*
 * Holds the six text-box styles on top of the inherited dimension and positioning styles, each
 * bound to this look as its owner. The constructor makes default styles, and every setter rebinds
 * a non-null style to this look, so a style taken from another look fires its changes here.
 * getClone, and subclasses such as LnFTextCell, build a fresh instance and fill it through
 * copyStylesTo.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel of a text box: background, border, text, font, transparency and padding styles on
 * top of the inherited dimension and positioning styles.
 */
public class LnFTextBox extends LookNFeel
{
	protected BackgroundStyle backgroundStyle;
	protected BorderStyle borderStyle;
	protected TextStyle textStyle;
	protected FontStyle fontStyle;
	protected TransparencyStyle transparencyStyle;
	protected PaddingStyle paddingStyle;

	/**
	 * Each default style is created with this look as owner, so no style starts unowned.
	 */
	public LnFTextBox()
	{
		super();
		backgroundStyle = new BackgroundStyle(this);
		borderStyle = new BorderStyle(this);
		textStyle = new TextStyle(this);
		fontStyle = new FontStyle(this);
		transparencyStyle = new TransparencyStyle(this);
		paddingStyle = new PaddingStyle(this);
	}

	@Override
	public BackgroundStyle getBackgroundStyle()
	{
		return backgroundStyle;
	}

	@Override
	public void setBackgroundStyle(BackgroundStyle backgroundStyle)
	{
		this.backgroundStyle = backgroundStyle;
		// A null style is stored as is; getStyles then returns a null entry in its place, and
		// copyStylesTo needs every style non-null.
		if (backgroundStyle != null)
		{
			backgroundStyle.setOwner(this);
		}
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	@Override
	public void setBorderStyle(BorderStyle borderStyle)
	{
		this.borderStyle = borderStyle;
		if (borderStyle != null)
		{
			borderStyle.setOwner(this);
		}
	}

	@Override
	public TextStyle getTextStyle()
	{
		return textStyle;
	}

	@Override
	public void setTextStyle(TextStyle textStyle)
	{
		this.textStyle = textStyle;
		if (textStyle != null)
		{
			textStyle.setOwner(this);
		}
	}

	@Override
	public FontStyle getFontStyle()
	{
		return fontStyle;
	}

	@Override
	public void setFontStyle(FontStyle fontStyle)
	{
		this.fontStyle = fontStyle;
		if (fontStyle != null)
		{
			fontStyle.setOwner(this);
		}
	}

	@Override
	public TransparencyStyle getTransparencyStyle()
	{
		return transparencyStyle;
	}

	@Override
	public void setTransparencyStyle(TransparencyStyle transparencyStyle)
	{
		this.transparencyStyle = transparencyStyle;
		if (transparencyStyle != null)
		{
			transparencyStyle.setOwner(this);
		}
	}

	@Override
	public PaddingStyle getPaddingStyle()
	{
		return paddingStyle;
	}

	@Override
	public void setPaddingStyle(PaddingStyle paddingStyle)
	{
		this.paddingStyle = paddingStyle;
		if (paddingStyle != null)
		{
			paddingStyle.setOwner(this);
		}
	}

	@Override
	public LookNFeel getClone()
	{
		LnFTextBox clone = new LnFTextBox();
		// The copies replace the default styles the new instance's constructor made.
		copyStylesTo(clone);
		return clone;
	}

	/**
	 * Gives the clone copies of this look's styles; the copies are bound to the clone.
	 */
	protected void copyStylesTo(LnFTextBox clone)
	{
		// Each style is copied first and then passed through the clone's setter, which binds it to
		// the clone; PaddingStyle.copy keeps the source owner, so without the setter the copy
		// would still fire through this look.
		clone.setDimensionStyle(getDimensionStyle().copy());
		clone.setPositioningStyle(getPositioningStyle().copy());
		clone.setBackgroundStyle(getBackgroundStyle().getClone());
		clone.setBorderStyle(getBorderStyle().copy());
		clone.setTextStyle(getTextStyle().copy());
		clone.setFontStyle(getFontStyle().copy());
		clone.setTransparencyStyle(getTransparencyStyle().copy());
		clone.setPaddingStyle(getPaddingStyle().copy());
	}

	/**
	 * @return dimension, positioning, background, border, text, font, transparency and padding, in
	 *         that order
	 */
	@Override
	public List<CssStyle> getStyles()
	{
		// A new list is built on each call, so callers may add or remove entries without touching
		// this look's fields.
		final List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(backgroundStyle);
		styles.add(borderStyle);
		styles.add(textStyle);
		styles.add(fontStyle);
		styles.add(transparencyStyle);
		styles.add(paddingStyle);
		return styles;
	}
}
