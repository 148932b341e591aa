package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that implements a Full Look And Feel (Style Set)
 *
 */
public class FullLookAndFeel extends ElementLookAndFeel {

	private BorderStyle border;
	private TransparencyStyle transparency;
	private RotationStyle rotation;
	private MarginStyle margin;

	private BlendingStyle blending;
	private EffectStyle effect;

	
	/**
	 * Constructor for FullLookAndFeel
	 */
	public FullLookAndFeel() {
		// Defaults: line style 1, border width 3.
		border = new BorderStyle(this);
		border.setStyle(1);
		border.setWidth(3d);
		transparency = new TransparencyStyle(this);
		rotation = new RotationStyle(this);
		// dimensionStyle is not created here, so it must already exist when this runs, as must
		// positioningStyle for getStyles.
		dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
		margin = new MarginStyle(this);
		blending = new BlendingStyle(this);
		effect = new EffectStyle(this);

	}

	/**
	 * Return the Blending Style
	 * @return
	 *		returns the instance of the blending style object in this class
	 */
	@Override
	public BlendingStyle getBlendingStyle() {
		return blending;
	}

	@Override
	public void setBlendingStyle(BlendingStyle style) {
		blending = style;
		if (blending != null) {
			blending.setOwner(this);
		}
	}

	/**
	 * Returns the border style
	 */
	@Override
	public BorderStyle getBorderStyle() {
		return border;
	}

	@Override
	public void setBorderStyle(BorderStyle style) {
		border = style;
		if (border != null) {
			border.setOwner(this);
		}
	}

	/**
	 * Returns the margin style
	 */
	@Override
	public MarginStyle getMarginStyle() {
		return margin;
	}
	/**
	 * A null style throws before the null check is reached. refresh gets the margin being
	 * replaced, so it must run before the field is reassigned.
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
	public TransparencyStyle getTransparencyStyle() {
		return transparency;
	}

	@Override
	public void setTransparencyStyle(TransparencyStyle style) {
		transparency = style;
		if (transparency != null) {
			transparency.setOwner(this);
		}
	}

	/**
	 * Returns the rotation style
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
	 * Function that copies and set each component of the style pattern
	 */
	@Override
	public ElementLookAndFeel copy() {
		// Starts from the constructor defaults and replaces every style. The border and margin are
		// handed the new set, and each setter sets the owner again.
		FullLookAndFeel estilo = new FullLookAndFeel();
		// copyBorder is given the new set, so the copied border is bound to it.
		estilo.setBorderStyle(getBorderStyle().copyFor(estilo));
		// The new set's setMarginStyle refreshes this result from the margin its constructor
		// created.
		estilo.setMarginStyle(getMarginStyle().copyFor(estilo));
		estilo.setDimensionStyle(dimensionStyle.copyDimension());
		estilo.setPositioningStyle(positioningStyle.copyPositioning());
		estilo.setTransparencyStyle(getTransparencyStyle().copyTransparency());
		estilo.setRotationStyle(getRotationStyle().copyRotation());
		estilo.setBlendingStyle( getBlendingStyle().copy());
		estilo.setEffectStyle( getEffectStyle().copy());
		return estilo;
	}

	/**
	 * Function used to list all the components from the style widget
	 */
	@Override
	public List<CssStyle> getStyles() {
		// Order: dimension, positioning, border, transparency, rotation, margin, blending, effect.
		// A style set to null appears as a null entry.
		List<CssStyle> l = new LinkedList<CssStyle>();
		l.add(dimensionStyle);
		l.add(positioningStyle);
		l.add(border);
		l.add(transparency);
		l.add(rotation);
		l.add(margin);
		l.add(blending);
		l.add(effect);
		return l;
	}
}
