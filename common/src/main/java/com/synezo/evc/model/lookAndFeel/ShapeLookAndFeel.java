/*
 * Holds the style parts of a shape element: border, transparency, rotation, background, SVG
 * background, stroke, blending and effect, alongside the dimension and positioning fields of the
 * superclass. Each setter stores the part and, when it is not null, makes this instance its owner,
 * so parts copied into a clone point at the clone. copy() builds a new instance and replaces every
 * part with a copy of this one's. getStyles() returns all parts in a fixed order for callers that
 * walk every style.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class ShapeLookAndFeel extends ElementLookAndFeel {
	// styles
	private BorderStyle borderStyle = new BorderStyle(this);
	private TransparencyStyle transparencyStyle = new TransparencyStyle(this);
	private RotationStyle rotationStyle = new RotationStyle(this);
	private BackgroundStyle backgroundStyle = new BackgroundStyle(this);
	private SVGBackgroundStyle svgBackgroundStyle = new SVGBackgroundStyle(this);
	private StrokeStyle strokeStyle = new StrokeStyle(this);
	private BlendingStyle blendingStyle;
	private EffectStyle effectStyle = new EffectStyle(this);

	public ShapeLookAndFeel() {
		// The background starts enabled and filled.
		backgroundStyle.setEnabled(true);
		backgroundStyle.setFilled(true);

		// The border is preset to uniform, width 1 and black, but stays disabled until enabled.
		borderStyle.setUniform(true);
		borderStyle.setEnabled(false);
		borderStyle.setWidth(1.);
		borderStyle.setColor(new EVCColor(0, 0, 0));

		// The SVG background is enabled without a color of its own.
		svgBackgroundStyle.setEnabled(true);
		svgBackgroundStyle.setHasColor(false);

		blendingStyle = new BlendingStyle(this);
	}

	@Override
	public BlendingStyle getBlendingStyle() {
		return blendingStyle;
	}

	@Override
	public void setBlendingStyle(BlendingStyle blendingStyle) {
		// Null is accepted and stored; only a non-null part gets its owner reset.
		this.blendingStyle = blendingStyle;
		if (this.blendingStyle != null) {
			this.blendingStyle.setOwner(this);
		}
	}

	@Override
	public BackgroundStyle getBackgroundStyle() {
		return backgroundStyle;
	}

	@Override
	public void setBackgroundStyle(BackgroundStyle backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
		if (backgroundStyle != null) {
			this.backgroundStyle.setOwner(this);
		}
	}

	@Override
	public SVGBackgroundStyle getSvgBackgroundStyle() {
		return svgBackgroundStyle;
	}

	@Override
	public void setSvgBackgroundStyle(SVGBackgroundStyle svgStyle) {
		this.svgBackgroundStyle = svgStyle;
		// Checks the field just assigned, which holds the same value as the parameter.
		if (svgBackgroundStyle != null) {
			this.svgBackgroundStyle.setOwner(this);
		}
	}

	@Override
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void setBorderStyle(BorderStyle borderStyle) {
		this.borderStyle = borderStyle;
		if (borderStyle != null) {
			this.borderStyle.setOwner(this);
		}
	}

	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparencyStyle;
	}

	@Override
	public void setTransparencyStyle(TransparencyStyle transparencyStyle) {
		this.transparencyStyle = transparencyStyle;
		if (this.transparencyStyle != null) {
			this.transparencyStyle.setOwner(this);
		}
	}

	@Override
	public RotationStyle getRotationStyle() {
		return rotationStyle;
	}

	@Override
	public void setRotationStyle(RotationStyle rotationStyle) {
		this.rotationStyle = rotationStyle;
		if (rotationStyle != null) {
			this.rotationStyle.setOwner(this);
		}
	}

	@Override
	public StrokeStyle getStrokeStyle() {
		return strokeStyle;
	}

	@Override
	public void setStrokeStyle(StrokeStyle strokeStyle) {
		this.strokeStyle = strokeStyle;
		if (strokeStyle != null) {
			this.strokeStyle.setOwner(this);
		}
	}

	@Override
	public EffectStyle getEffectStyle() {
		return effectStyle;
	}

	@Override
	public void setEffectStyle(EffectStyle effectStyle) {
		this.effectStyle = effectStyle;
		if (effectStyle != null) {
			this.effectStyle.setOwner(this);
		}
	}

	@Override
	public ElementLookAndFeel copy() {
		// The new instance already carries constructor defaults; each part is then replaced below.
		final ShapeLookAndFeel style = new ShapeLookAndFeel();

		// The border copy is bound to the new style through copyFor; the other parts get their
		// owner from the setters.
		style.setBorderStyle(this.getBorderStyle().copyFor(style));
        // Dimension and positioning are read from the superclass fields directly rather than
        // through getters.
        style.setDimensionStyle(this.dimensionStyle.copy());
        style.setPositioningStyle(this.positioningStyle.copy());
		style.setTransparencyStyle(this.getTransparencyStyle().copy());
		style.setRotationStyle(this.getRotationStyle().copy());
		style.setBackgroundStyle(this.getBackgroundStyle().copy());
		style.setSvgBackgroundStyle(this.svgBackgroundStyle.copy());
		style.setStrokeStyle(this.getStrokeStyle().copy());
		// Every part must be non-null here, since copy() is called on it directly.
		style.setBlendingStyle(this.getBlendingStyle().copy());
		style.setEffectStyle(this.getEffectStyle().copy());

		return style;
	}

	@Override
	public List<CssStyle> getStyles() {
		// A new list is built on each call, so changing it does not touch the fields; order is
		// dimension, positioning, then this class's parts.
		List<CssStyle> styles = new LinkedList<>();

		styles.add(dimensionStyle);
		styles.add(positioningStyle);

		styles.add(borderStyle);
		styles.add(transparencyStyle);
		styles.add(rotationStyle);
		styles.add(backgroundStyle);
		styles.add(svgBackgroundStyle);
		styles.add(strokeStyle);
		// A blending part set to null is added to the list as null.
		styles.add(blendingStyle);
		styles.add(effectStyle);

		return styles;
	}

}
