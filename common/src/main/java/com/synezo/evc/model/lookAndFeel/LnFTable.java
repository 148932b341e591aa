/*
 * Builds a table's look from background, border, table and transparency styles added to the
 * inherited dimension and positioning styles, each created bound to this look. Each setter stores
 * its style and, when not null, makes this look its owner; getClone fills a fresh look with copies
 * of all six styles and getStyles lists them in a fixed order.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel of a table: background, border, table (cell spacing) and transparency styles on
 * top of the inherited dimension and positioning styles.
 */
public class LnFTable extends LookNFeel
{
	protected BackgroundStyle backgroundStyle;
	protected BorderStyle borderStyle;
	protected TableStyle tableStyle;
	protected TransparencyStyle transparencyStyle;

	public LnFTable()
	{
		super();
		backgroundStyle = new BackgroundStyle(this);
		borderStyle = new BorderStyle(this);
		tableStyle = new TableStyle(this);
		transparencyStyle = new TransparencyStyle(this);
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
		// Null is accepted and stored; only a non-null style gets this look as owner.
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
	public TableStyle getTableStyle()
	{
		return tableStyle;
	}

	@Override
	public void setTableStyle(TableStyle tableStyle)
	{
		this.tableStyle = tableStyle;
		if (tableStyle != null)
		{
			tableStyle.setOwner(this);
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
	public LookNFeel getClone()
	{
		LnFTable clone = new LnFTable();
		clone.setDimensionStyle(getDimensionStyle().copy());
		clone.setPositioningStyle(getPositioningStyle().copy());
		// The background is copied with getClone while the other styles use copy; each copy then
		// goes through the clone's setters, which make the clone its owner, replacing the default
		// style the clone's constructor made.
		clone.setBackgroundStyle(getBackgroundStyle().getClone());
		clone.setBorderStyle(getBorderStyle().copy());
		clone.setTableStyle(getTableStyle().copy());
		clone.setTransparencyStyle(getTransparencyStyle().copy());
		return clone;
	}

	/**
	 * @return dimension, positioning, background, border, table and transparency, in that order
	 */
	@Override
	public List<CssStyle> getStyles()
	{
		// A new list on each call, so changing it leaves the look untouched.
		final List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(backgroundStyle);
		styles.add(borderStyle);
		styles.add(tableStyle);
		styles.add(transparencyStyle);
		return styles;
	}
}
