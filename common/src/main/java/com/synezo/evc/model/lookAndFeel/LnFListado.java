/*
 * Builds a list's look from border, transparency and pijama styles added to the inherited
 * dimension and positioning styles, each created bound to this look. Each setter stores its style
 * and makes this look its owner, getClone fills a fresh look with copies of all five, and
 * getStyles lists them.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel of a list (listado) of records: border, transparency and pijama (alternate row
 * backgrounds) styles on top of the inherited dimension and positioning styles.
 */
public class LnFListado extends LookNFeel
{
	protected BorderStyle borderStyle;
	protected TransparencyStyle transparencyStyle;
	protected PijamaStyle pijamaStyle;

	public LnFListado()
	{
		super();
		borderStyle = new BorderStyle(this);
		transparencyStyle = new TransparencyStyle(this);
		pijamaStyle = new PijamaStyle(this);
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
		// A null style is stored as is, with no owner to set; getStyles then lists it as a null
		// entry.
		if (borderStyle != null)
		{
			borderStyle.setOwner(this);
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
	public PijamaStyle getPijamaStyle()
	{
		return pijamaStyle;
	}

	@Override
	public void setPijamaStyle(PijamaStyle pijamaStyle)
	{
		this.pijamaStyle = pijamaStyle;
		if (pijamaStyle != null)
		{
			pijamaStyle.setOwner(this);
		}
	}

	@Override
	public LookNFeel getClone()
	{
		LnFListado clone = new LnFListado();
		// The fresh look already has its own default styles; each is replaced by a copy of this
		// look's, and the setters make the clone the owner of each copy.
		clone.setDimensionStyle(getDimensionStyle().copy());
		clone.setPositioningStyle(getPositioningStyle().copy());
		clone.setBorderStyle(getBorderStyle().copy());
		clone.setTransparencyStyle(getTransparencyStyle().copy());
		clone.setPijamaStyle(getPijamaStyle().copy());
		return clone;
	}

	/**
	 * @return dimension, positioning, pijama, border and transparency, in that order
	 */
	@Override
	public List<CssStyle> getStyles()
	{
		final List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(pijamaStyle);
		styles.add(borderStyle);
		styles.add(transparencyStyle);
		return styles;
	}
}
