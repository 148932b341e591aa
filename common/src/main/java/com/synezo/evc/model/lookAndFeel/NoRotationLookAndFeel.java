/*
 * Text look and feel without rotation: the constructor clears the inherited rotation field,
 * getRotationStyle returns null and setRotationStyle ignores its argument. It starts with a
 * hidden, locked border, a 181 x 101 size resizable toward SOUTH_EAST without auto-fit, a
 * positioning style that is not movable, and vertical alignment 1. getStyles and copy both leave
 * rotation out.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel for elements that cannot be rotated.
 */
public class NoRotationLookAndFeel extends TextLookAndFeel {

	/**
	 * Sole constructor.
	 */
	public NoRotationLookAndFeel() {
		super();
		border.setVisible(false);
		border.setLocked(true);
		// Initial size 181 x 101; with auto-fit off and SOUTH_EAST resizing, this size stays until
		// changed.
		dimensionStyle.setWidth(181d);
		dimensionStyle.setHeight(101d);
		dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
		dimensionStyle.setAutoFit(false);
		getPositioningStyle().setMovable(false);
		text.setVerticalAlignment(1);
		
		// Cleared last; with the overridden getter and setter, no rotation style can be read or
		// set on this instance.
		rotation = null;
	}

	/** {@inheritDoc} */
	@Override
	public RotationStyle getRotationStyle() {
		 // Always null, so callers reading rotation here must handle null.
		 return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setRotationStyle(RotationStyle rotationStyle) {}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// Rotation is skipped because setRotationStyle would discard it; any style not set here
		// keeps what the new instance's constructor gave it.
		NoRotationLookAndFeel lf = new NoRotationLookAndFeel();

		lf.setBackgroundStyle(getBackgroundStyle().copy());
		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setFontStyle(getFontStyle().copy());
		lf.setTextStyle(getTextStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setPaddingStyle(getPaddingStyle().copyFor(lf));
		lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
		lf.setBlendingStyle(getBlendingStyle().copy());
		

		return lf;
	}
	
	/** {@inheritDoc} */
	@Override
	public List<CssStyle> getStyles() {
		// A new list of nine styles in this order, with no rotation entry.
		List<CssStyle> styles = new LinkedList<CssStyle>();

		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(background);
		styles.add(border);
		styles.add(text);
		styles.add(font);
		styles.add(transparency);
		styles.add(padding);
		styles.add(blending);
		
		return styles;
	}
}
