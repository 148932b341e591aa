package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that implements a Table Look And Feel (Style Set)
 *
 */
public class TableLookAndFeel extends ElementLookAndFeel {

	/**
	 * Background style instance 
	 */
	private BackgroundStyle background = new BackgroundStyle(this);
	
	/**
	 * Border style instance 
	 */
	private BorderStyle border;
	
	/**
	 * Table style instance 
	 */
	private TableStyle table;
	
	/**
	 * Transparency style instance 
	 */
	private TransparencyStyle transparency;
	
	/**
	 * Margin style instance 
	 */
	private MarginStyle margin;
	
	/**
	 * Rotation style instance 
	 */
	private RotationStyle rotation;
	
	/**
	 * Blending style instance 
	 */
	private BlendingStyle blending;
	
	/**
	 * Effect style instance 
	 */
	private EffectStyle effect;

	/**
	 * Constructor for TableLookAndFeel 
	 * Creates the background, border, table, margin, transparency, rotation, blending and effect styles
	 * 
	 */
	public TableLookAndFeel() {
		// Defaults: background not repeated on either axis. The border is drawn on all sides, not
		// rounded, not shadowed, with inner and outer width 1.
		background.setRepeatX(false);
		background.setRepeatY(false);
	
		border = new BorderStyle(this);
		border.setAllSides(true);
		border.setRounded(false);
		border.setShadowed(false);
		border.setInnerWidth(1);
		border.setOuterWidth(1);
		table = new TableStyle(this);
		margin = new MarginStyle(this);
		// The size is set on the dimension style, which is not created in this constructor.
		dimensionStyle.setWidth(199d);
		dimensionStyle.setHeight(199d);
		transparency = new TransparencyStyle(this);
		rotation = new RotationStyle(this);
		blending = new BlendingStyle(this);
		effect = new EffectStyle(this);
	}

	/**
	 * Function that gets the blending style
	 */
	@Override
	public BlendingStyle getBlendingStyle() {
		return blending;
	}

	/**
	 * Function that sets the blending style
	 */
	@Override
	public void setBlendingStyle(BlendingStyle style) {
		blending = style;
		if (blending != null) {
			blending.setOwner(this);
		}
	}
	
	/**
	 * Function that gets the background style
	 */
	@Override
	public BackgroundStyle getBackgroundStyle() {
		return background;
	}
	
	/**
	 * Function that sets the background style
	 */
	@Override
	public void setBackgroundStyle(BackgroundStyle style) {
		background = style;
		if (background != null) {
			background.setOwner(this);
		}
	}
	
	/**
	 * Return the rotation Style
	 * @return
	 *		returns the instance of the rotation style object in this class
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
	 * Return the Margin Style
	 * @return
	 *		returns the instance of the margin style object in this class
	 */
	@Override
	public MarginStyle getMarginStyle() {
		return margin;
	}

	/**
	 * A null style throws before the null check. refresh reads the margin being replaced, so it
	 * must come before the assignment.
	 */
	@Override
	public void setMarginStyle(MarginStyle style) {
		style.refresh(margin);
		margin = style;
		if (margin != null) {
			margin.setOwner(this);
		}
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
	 * Return the table style
	 * @return
	 *		returns the instance of the table style object in this class
	 */
	@Override
	public TableStyle getTableStyle() {
		return table;
	}

	@Override
	public void setTableStyle(TableStyle style) {
		table = style;
		if (table != null) {
			table.setOwner(this);
		}
	}

	/**
	 * Return Transparency Style
	 * @return
	 *		returns the instance of the transparency style object in this class
	 */
	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparency;
	}

	/**
	 * The style must be non-null, because setOwner is called on it without a check.
	 */
	@Override
	public void setTransparencyStyle(TransparencyStyle style) {
		transparency = style;
		transparency.setOwner(this);
	}
	
	@Override
	public EffectStyle getEffectStyle() {
		return effect;
	}

	@Override
	public void setEffectStyle(EffectStyle style) {
		effect = style;
		if (effect != null) {
			effect.setOwner(this);
		}
	}

	/**
	 * Create a copy of a table structure
	 */
	@Override
	public ElementLookAndFeel copy() {
		// The constructor defaults are all replaced. Border and margin are given the new set, and
		// the new set's setMarginStyle then sees its constructor-made margin.
		TableLookAndFeel estiloTres = new TableLookAndFeel();
		estiloTres.setBackgroundStyle(getBackgroundStyle().copyBackground());
		estiloTres.setBorderStyle(getBorderStyle().copyFor(estiloTres));
		estiloTres.setMarginStyle(getMarginStyle().copyFor(estiloTres));
		estiloTres.setDimensionStyle(getDimensionStyle().copyDimension());
		estiloTres.setTableStyle(getTableStyle().copy());
		estiloTres.setPositioningStyle(getPositioningStyle().copyPositioning());
		estiloTres.setTransparencyStyle(getTransparencyStyle().copyTransparency());
		estiloTres.setRotationStyle(getRotationStyle().copyRotation());
		estiloTres.setBlendingStyle( getBlendingStyle().copy());
		estiloTres.setEffectStyle(getEffectStyle().copy());
		
		return estiloTres;
	}

	/**
	 * Function that create a list with all the components included in a style set,
	 * like table properties, margin, transparency, etc
	 */
	@Override
	public List<CssStyle> getStyles() {
		// Order: dimension, positioning, background, border, table, transparency, margin,
		// rotation, blending, effect.
		List<CssStyle> l = new LinkedList<CssStyle>();
		l.add(dimensionStyle);
		l.add(positioningStyle);
		l.add(background);
		l.add(border);
		l.add(table);
		l.add(transparency);
		l.add(margin);
		l.add(rotation);
		l.add(blending);
		l.add(effect);
		return l;
	}
}
