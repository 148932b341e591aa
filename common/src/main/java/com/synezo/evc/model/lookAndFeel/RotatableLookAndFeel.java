/*
 * Look and feel with a private rotation style next to the inherited dimension and positioning
 * styles. copy rebuilds those three on a new instance, and getStyles returns them in a new list.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel for rotatable elements.
 */
public class RotatableLookAndFeel extends ElementLookAndFeel {
	/**
	 * Created at declaration with this as owner, so a new instance always has a rotation style.
	 */
	private RotationStyle rotationStyle = new RotationStyle(this);

	/** {@inheritDoc} */
	@Override
	public RotationStyle getRotationStyle() {
		return rotationStyle;
	}

	/** {@inheritDoc} */
	@Override
	public void setRotationStyle(RotationStyle rotationStyle) {
		// Store first, then bind only a non-null style to this instance.
		this.rotationStyle = rotationStyle;

		if (this.rotationStyle != null) {
			this.rotationStyle.setLookAndFeel(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public ElementLookAndFeel copy() {
		// Copies exactly the three styles that getStyles returns.
		RotatableLookAndFeel lf = new RotatableLookAndFeel();

		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setRotationStyle(getRotationStyle().copy());

		return lf;
	}

	/** {@inheritDoc} */
	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> styles = new LinkedList<CssStyle>();

		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(rotationStyle);

		return styles;
	}

}
