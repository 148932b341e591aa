/*
 * Keeps border, transparency, rotation, SVG background, margin, blending and effect styles in its
 * own fields, each created at declaration and bound to this instance, alongside the inherited
 * dimension and positioning styles. Each setter stores the new style and, if it is non-null, hands
 * it this instance through setLookAndFeel. copy constructs a fresh instance and overwrites all
 * nine styles with copies, and getStyles lists the same nine in a new list in a fixed order.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel with border, transparency, rotation, SVG background, margin,
 * blending and effect styles.
 */
public class FullStyleLookAndFeel extends ElementLookAndFeel {
	/**
	 * No constructor is declared, so these initializers give every instance its default styles,
	 * each created with this as owner.
	 */
	private BorderStyle borderStyle = new BorderStyle(this);
	private TransparencyStyle transparencyStyle = new TransparencyStyle(this);
	private RotationStyle rotationStyle = new RotationStyle(this);
	private SVGBackgroundStyle svgBackgroundStyle = new SVGBackgroundStyle(this);
	private MarginStyle marginStyle = new MarginStyle(this);
	private BlendingStyle blendingStyle = new BlendingStyle(this);
	private EffectStyle effectStyle = new EffectStyle(this);

	/** {@inheritDoc} */
	@Override
	public BlendingStyle getBlendingStyle() {
		return blendingStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setBlendingStyle(BlendingStyle blendingStyle) {
		// null is stored as given and then appears as a null entry in getStyles.
		this.blendingStyle = blendingStyle;
		if (this.blendingStyle != null) {
			this.blendingStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public SVGBackgroundStyle getSvgBackgroundStyle() {
		return svgBackgroundStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setSvgBackgroundStyle(SVGBackgroundStyle svgBackgroundStyle) {
		// Same pattern as the other setters: store first, then bind only a non-null style to this
		// instance.
		this.svgBackgroundStyle = svgBackgroundStyle;
		if (this.svgBackgroundStyle != null) {
			this.svgBackgroundStyle.setLookAndFeel(this);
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
		// The incoming style receives the outgoing one through refresh before the field is
		// overwritten, so the argument must be non-null.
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
		// After this call the border style reports this instance as its look and feel.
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
		this.transparencyStyle = transparencyStyle;
		if (this.transparencyStyle != null) {
			this.transparencyStyle.setLookAndFeel(this);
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
	
	/** {@inheritDoc} */
	@Override
	public EffectStyle getEffectStyle() {
		return effectStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setEffectStyle(EffectStyle effectStyle) {
		
		// A null effect style is kept as null and left unbound.
		this.effectStyle = effectStyle;
		
		if (this.effectStyle != null) {
			this.effectStyle.setLookAndFeel(this);
		}
		
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// Every style that getStyles lists is copied here; border and margin go through
		// copyFor(lf), the rest through copy, and the setters then bind them to lf.
		FullStyleLookAndFeel lf = new FullStyleLookAndFeel();

		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		// setMarginStyle refreshes this copy with lf's default margin before replacing it.
		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setRotationStyle(getRotationStyle().copy());
		lf.setSvgBackgroundStyle(getSvgBackgroundStyle().copy());
		lf.setBlendingStyle(getBlendingStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());
		
		return lf;
	}

	/** {@inheritDoc} */
	@Override
	public List<CssStyle> getStyles() {
		// A new list per call, ordered dimension, positioning, border, transparency, rotation, SVG
		// background, margin, blending, effect.
		List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(borderStyle);
		styles.add(transparencyStyle);
		styles.add(rotationStyle);
		styles.add(svgBackgroundStyle);
		styles.add(marginStyle);
		styles.add(blendingStyle);
		styles.add(effectStyle);

		return styles;
	}
}
