/*
 * A look-and-feel that adds background, border, transparency, margin and blending styles to the
 * inherited dimension and positioning ones. Each setter points a non-null new style's owner at
 * this set, and the border and margin setters first hand the incoming style the one it replaces.
 * copy() rebuilds a set by pushing copies through those same setters, and getStyles() lists all
 * seven.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class ComplexStyleSet extends ElementLookAndFeel {

	private BackgroundStyle backgroundStyle;
	private BorderStyle borderStyle;
	private TransparencyStyle transparencyStyle;
	private MarginStyle marginStyle;
	private BlendingStyle blendingStyle;
	
	public ComplexStyleSet() {
		super();
		// Each field starts non-null, so the first setBorderStyle or setMarginStyle call has a
		// previous style to pass over.
		backgroundStyle = new BackgroundStyle(this);
		borderStyle = new BorderStyle(this);
		borderStyle.setWidth(1);
		transparencyStyle = new TransparencyStyle(this);
		marginStyle = new MarginStyle(this);
		blendingStyle = new BlendingStyle(this);
	}

	@Override
	public BlendingStyle getBlendingStyle() {
		return blendingStyle;
	}

	@Override
	public void setBlendingStyle(BlendingStyle blendingStyle) {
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
	public MarginStyle getMarginStyle() {
		return marginStyle;
	}

	@Override
	public void setMarginStyle(MarginStyle marginStyle) {
		// The incoming margin receives the current one before the field is overwritten; swapping
		// these lines would hand it itself. A null argument throws NullPointerException on this
		// call.
		marginStyle.refresh(this.marginStyle);
		this.marginStyle = marginStyle;
		if (marginStyle != null) {
			this.marginStyle.setOwner(this);
		}
	}

	@Override
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void setBorderStyle(BorderStyle borderStyle) {
		// adjustSize receives the border being replaced, which on a fresh set is the default one
		// with width 1, so it must run before the field changes; it resizes the set by the
		// difference of the widths and leaves the new border's values as they are.
		borderStyle.adjustSize(this.getBorderStyle());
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
		if (transparencyStyle != null) {
			this.transparencyStyle.setOwner(this);
		}
	}

	@Override
	public ElementLookAndFeel copy() {
		// The new set's constructor has already made default styles, and each is then replaced
		// through its setter, so the border and margin copies see those defaults as the styles
		// they replace. Dimension and positioning are written after them.
		ComplexStyleSet styleSet = new ComplexStyleSet();

		styleSet.setBackgroundStyle(getBackgroundStyle().copy());
		styleSet.setBorderStyle(getBorderStyle().copyFor(styleSet));
		styleSet.setMarginStyle(getMarginStyle().copyFor(styleSet));
		styleSet.setDimensionStyle(getDimensionStyle().copy());
		styleSet.setPositioningStyle(getPositioningStyle().copy());
		styleSet.setTransparencyStyle(getTransparencyStyle().copy());
		styleSet.setBlendingStyle(getBlendingStyle().copy());
		
		return styleSet;
	}

	@Override
	public List<CssStyle> getStyles() {
		// A fresh list is built on each call, always in this order; a slot that was set to null
		// appears as a null entry.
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
