/*
 * Narrows DefaultTextLookAndFeel to dimension, positioning, margin, rotation and effect styles,
 * locks the inherited border, and makes the dimension style resize only east–west each time it is
 * read.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel with margin, rotation and effect styles that can only be
 * resized horizontally.
 *
 */
public class MarginLookAndFeel extends DefaultTextLookAndFeel {

	/**
	 * Sole constructor.
	 */
	public MarginLookAndFeel() {
		margin = new MarginStyle(this);
		// The border stays in the object, locked, but is left out of getStyles and copy.
		border.setLocked(true);
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// Only the five styles that getStyles lists are copied; the others keep the new instance's
		// defaults.
		MarginLookAndFeel lf = new MarginLookAndFeel();

		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setRotationStyle(getRotationStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());

		return lf;
	}

	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> styles = new LinkedList<CssStyle>();

		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(margin);
		styles.add(rotation);
		styles.add(effect);

		return styles;
	}

	@Override
	public DimensionStyle getDimensionStyle() {
		DimensionStyle dimensionStyle = super.getDimensionStyle();
		// EAST_WEST is written into the shared dimension style on every read, so another resize
		// setting lasts only until the next call; copy reads through this getter, so copies get
		// EAST_WEST too.
		dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
		return dimensionStyle;
	}
}
