/*
 * Holds the background, border, transparency, margin and blending styles of an element, next to
 * the dimension and positioning styles it inherits. Each setter stores the given style and, when
 * it is non-null, hands it this instance through setLookAndFeel so the style is tied to its owner.
 * copy builds a fresh instance and replaces each of its default styles with a copy of the current
 * one. getStyles returns the seven styles in a fixed order in a new list.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel for elements which represent content with background.
 */
public class BackgroundLookAndFeel3 extends ElementLookAndFeel {
	/**
	 * These initializers run before the constructor body, so the constructor can already change
	 * the border width.
	 */
	private BackgroundStyle backgroundStyle = new BackgroundStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);
	private TransparencyStyle transparencyStyle = new TransparencyStyle(this);
	/**
	 * Margin and blending are created in the constructor rather than at declaration, so every
	 * instance still starts with all five of its own styles bound to this.
	 */
	private MarginStyle marginStyle;
	private BlendingStyle blendingStyle;

	/**
	 * Sole constructor.
	 */
	public BackgroundLookAndFeel3() {
		// Default border width of 1; copy replaces the whole border style with the source's.
		borderStyle.setWidth(1);
		marginStyle = new MarginStyle(this);
		blendingStyle = new BlendingStyle(this);
	}

	/** {@inheritDoc} */
	@Override
	public BlendingStyle getBlendingStyle() {
		return blendingStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setBlendingStyle(BlendingStyle blendingStyle) {
		// A null argument is stored as is and then shows up as a null entry in getStyles.
		this.blendingStyle = blendingStyle;
		if (this.blendingStyle != null) {
			this.blendingStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public BackgroundStyle getBackgroundStyle() {
		return backgroundStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setBackgroundStyle(BackgroundStyle backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
		if (this.backgroundStyle != null) {
			this.backgroundStyle.setLookAndFeel(this);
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
		// refresh receives the style being replaced while the field still holds it; the argument
		// must therefore be non-null, and swapping this line with the next would pass the new
		// style to itself.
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDimensionStyle(DimensionStyle dimensionStyle) {
		// No null check here, so the argument must be non-null.
		this.dimensionStyle = dimensionStyle;
		this.dimensionStyle.setLookAndFeel(this);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		BackgroundLookAndFeel3 lf = new BackgroundLookAndFeel3();

		// Each step replaces a default of the fresh instance. Border and margin are bound to lf
		// through copyFor.
		lf.setBackgroundStyle(getBackgroundStyle().copy());
		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		// Going through setMarginStyle means refresh is given lf's default margin before that
		// default is dropped.
		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setBlendingStyle(getBlendingStyle().copy());

		return lf;
	}

	/** {@inheritDoc} */
	@Override
	public List<CssStyle> getStyles() {
		// A new list is built on each call, so changing the list leaves this object's fields
		// untouched; the order is dimension, positioning, background, border, transparency,
		// margin, blending.
		List<CssStyle> styles = new LinkedList<CssStyle>();

		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(backgroundStyle);
		styles.add(borderStyle);
		styles.add(transparencyStyle);
		styles.add(marginStyle);
		styles.add(blendingStyle);

		return styles;
	}
}
