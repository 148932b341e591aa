/*
 * Holds a pijama style with border, transparency, margin, rotation, blending and effect styles,
 * plus a dimension style that the constructor replaces with a 500 x 60 one resizable in ALL
 * directions. Each setter stores its style and binds a non-null one to this instance through
 * setLookAndFeel. copy builds a fresh instance, so it starts at 500 x 60, then overwrites all nine
 * styles with copies of the source's. getStyles returns them in a new list with the pijama style
 * right after positioning.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Special case of look and feel for pijama elements.
 */
public class ResizablePijamaLookAndFeel extends ElementLookAndFeel {
	/**
	 * These three are created before the constructor body runs, each bound to this.
	 */
	private BorderStyle borderStyle = new BorderStyle(this);
	private TransparencyStyle transparencyStyle = new TransparencyStyle(this);
	private PijamaStyle pijamaStyle = new PijamaStyle(this);
	/**
	 * The remaining four are assigned in the constructor.
	 */
	private MarginStyle marginStyle;
	private RotationStyle rotationStyle;
	private BlendingStyle blendingStyle;
	private EffectStyle effectStyle;

	/**
	 * Sole constructor, sets the initial size to 500 x 60 and allows
	 * resizing in all directions.
	 */
	public ResizablePijamaLookAndFeel() {
		// Replaces the inherited dimension style with a new one bound to this before the size and
		// resize rules are set on it.
		dimensionStyle = new DimensionStyle(this);
		// Default size is 500 wide by 60 high.
		dimensionStyle.setWidth(500d);
		dimensionStyle.setHeight(60d);
		dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.ALL);

		// Margin, rotation, blending and effect are all created here, so every getter returns a
		// non-null style on a new instance.
		marginStyle = new MarginStyle(this);

		rotationStyle = new RotationStyle(this);
		blendingStyle = new BlendingStyle(this);
		effectStyle = new EffectStyle(this);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// The fresh instance carries the constructor defaults; each line below overwrites one of
		// them.
		ResizablePijamaLookAndFeel lf = new ResizablePijamaLookAndFeel();

		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		// setMarginStyle refreshes this copy with lf's default margin before replacing it.
		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		// The copied dimension replaces the 500 x 60 default, so a resized source stays resized in
		// the copy.
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setPijamaStyle(getPijamaStyle().copy());
		lf.setRotationStyle(getRotationStyle().copy());
		lf.setBlendingStyle(getBlendingStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());

		return lf;
	}

	/** {@inheritDoc} */
	@Override
	public List<CssStyle> getStyles() {
		// Nine entries, ordered dimension, positioning, pijama, border, transparency, margin,
		// rotation, blending, effect.
		List<CssStyle> styles = new LinkedList<CssStyle>();

		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(pijamaStyle);
		styles.add(borderStyle);
		styles.add(transparencyStyle);
		styles.add(marginStyle);
		styles.add(rotationStyle);
		styles.add(blendingStyle);
		styles.add(effectStyle);

		return styles;
	}

	/** {@inheritDoc} */
	@Override
	public BlendingStyle getBlendingStyle() {
		return blendingStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setBlendingStyle(BlendingStyle blendingStyle) {
		// A null argument is stored and left unbound.
		this.blendingStyle = blendingStyle;
		if (this.blendingStyle != null) {
			this.blendingStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public MarginStyle getMarginStyle() {
		return marginStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setMarginStyle(MarginStyle marginStyle) {
		// The new style is given the one it replaces through refresh before the field changes, so
		// the argument must be non-null.
		marginStyle.refresh(this.marginStyle);
		this.marginStyle = marginStyle;
		if (marginStyle != null) {
			this.marginStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setBorderStyle(BorderStyle borderStyle) {
		// Store first, then bind a non-null style to this instance.
		this.borderStyle = borderStyle;
		if (this.borderStyle != null) {
			this.borderStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparencyStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setTransparencyStyle(TransparencyStyle transparencyStyle) {
		// Transparency follows the same store-then-bind rule.
		this.transparencyStyle = transparencyStyle;
		if (this.transparencyStyle != null) {
			this.transparencyStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public PijamaStyle getPijamaStyle() {
		return pijamaStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setPijamaStyle(PijamaStyle pijamaStyle) {
		// After this call the pijama style reports this instance as its look and feel.
		this.pijamaStyle = pijamaStyle;
		if (this.pijamaStyle != null) {
			this.pijamaStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public EffectStyle getEffectStyle() {
		return effectStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setEffectStyle(EffectStyle effectStyle) {
		// Effect follows the same store-then-bind rule.
		this.effectStyle = effectStyle;
		if (this.effectStyle != null) {
			this.effectStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public RotationStyle getRotationStyle() {
		return rotationStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setRotationStyle(RotationStyle rotationStyle) {
		// Rotation follows the same store-then-bind rule.
		this.rotationStyle = rotationStyle;
		if (this.rotationStyle != null) {
			this.rotationStyle.setLookAndFeel(this);
		}
	}
}
