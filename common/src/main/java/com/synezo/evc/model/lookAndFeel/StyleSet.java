/*
 * An abstract look-and-feel that adds transparency, margin, rotation, blending and effect styles
 * to the inherited dimension and positioning ones. Setters point a non-null new style's owner at
 * this set, and setMarginStyle first hands the incoming margin the current one. getStyles()
 * returns all seven in a new list.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public abstract class StyleSet extends ElementLookAndFeel {

	private TransparencyStyle transparencyStyle;
	private MarginStyle marginStyle;
	private RotationStyle rotationStyle;
	private BlendingStyle blendingStyle;
	private EffectStyle effectStyle;
	
	{
		// This instance initializer runs for every subclass constructor, after the superclass
		// constructor, so each set starts with its own five styles built with this.
		transparencyStyle = new TransparencyStyle(this);
		marginStyle = new MarginStyle(this);
		rotationStyle = new RotationStyle(this);
		blendingStyle = new BlendingStyle(this);

		effectStyle = new EffectStyle(this);
	}

	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparencyStyle;
	}

	@Override
	public void setTransparencyStyle(TransparencyStyle transparencyStyle) {
		this.transparencyStyle = transparencyStyle;
		if (transparencyStyle != null) {
			this.transparencyStyle.setOwner(this);
		}
	}

	@Override
	public MarginStyle getMarginStyle() {
		return marginStyle;
	}

	@Override
	public void setMarginStyle(MarginStyle marginStyle) {
		// The incoming margin receives the current one before it is replaced; a null argument
		// throws NullPointerException here.
		marginStyle.refresh(this.marginStyle);
		this.marginStyle = marginStyle;
		if (marginStyle != null) {
			this.marginStyle.setOwner(this);
		}
	}
	
	@Override
	public void setRotationStyle(RotationStyle rotationStyle) {
		this.rotationStyle = rotationStyle;
		if (rotationStyle != null) {
			this.rotationStyle.setOwner(this);
		}
	}

    @Override
	public RotationStyle getRotationStyle() {
		return rotationStyle;
	}
	
	@Override
	public void setBlendingStyle(BlendingStyle blendingStyle) {
		this.blendingStyle = blendingStyle;
		if (blendingStyle != null) {
			this.blendingStyle.setOwner(this);
		}
	}

	@Override
	public BlendingStyle getBlendingStyle() {
		return blendingStyle;
	}
	
	@Override
	public void setEffectStyle(EffectStyle effectStyle) {
		this.effectStyle = effectStyle;
		if (effectStyle != null) {
			this.effectStyle.setOwner(this);
		}
	}

	@Override
	public EffectStyle getEffectStyle() {
		return effectStyle;
	}
	
	@Override
	public List<CssStyle> getStyles() {
		// The order is dimension, positioning, then the five styles declared in this class.
		List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(transparencyStyle);
		styles.add(marginStyle);
		styles.add(rotationStyle);
		styles.add(blendingStyle);
		styles.add(effectStyle);
		return styles;
	}
	
}
