/*
 * Style set holding only dimension, positioning and rotation styles. copy replaces all three on a
 * fresh instance, and getStyles lists them in that order.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that implements a Rotation Widget Look And Feel (Style Set)
 *
 */
public class RotationLookAndFeel extends ElementLookAndFeel {

	protected RotationStyle rotation = new RotationStyle(this);
	
	@Override
	public ElementLookAndFeel copy() {
		RotationLookAndFeel estilo = new RotationLookAndFeel();
		estilo.setDimensionStyle(getDimensionStyle().copyDimension());
		estilo.setPositioningStyle(getPositioningStyle().copyPositioning());
		estilo.setRotationStyle(getRotationStyle().copyRotation());
		return estilo;
	}

	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> l = new LinkedList<CssStyle>();
		l.add(dimensionStyle);
		l.add(positioningStyle);
		l.add(rotation);
		return l;
	}

	@Override
	public RotationStyle getRotationStyle() {
		return rotation;
	}

	@Override
	public void setRotationStyle(RotationStyle style) {
		// A null style is stored as is, so getStyles would then list null for rotation.
		rotation = style;
		if (rotation != null)
			rotation.setOwner(this);
	}

}
