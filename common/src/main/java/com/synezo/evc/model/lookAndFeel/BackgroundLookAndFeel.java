/*
 * Holds a background element's style set: the dimension and positioning styles from the
 * superclass, plus its own background and transparency styles. Each setter stores the given style
 * and, when it is not null, makes this set its owner. copy builds a fresh set and swaps in copies
 * of all four styles, and getStyles lists them.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that implements a Background widget Look And Feel (Style Set)
 *
 */
public class BackgroundLookAndFeel extends ElementLookAndFeel {

	/**
	 * Both styles start owned by this set, and the setters replace them and point their ownership
	 * here.
	 */
	private BackgroundStyle background = new BackgroundStyle(this);
	protected TransparencyStyle transparency = new TransparencyStyle(this);

	/**
	 * Constructor for BackgroundLookAndFeel
	 */
	public BackgroundLookAndFeel() {}

	/**
	 * Return Background Style
	 * @return
	 *		returns the instance of the background style object in this class
	 */
	@Override
	public BackgroundStyle getBackgroundStyle() {
		return background;
	}

	@Override
	public void setBackgroundStyle(BackgroundStyle style) {
		background = style;
		if (background != null) {
			background.setOwner(this);
		}
	}

	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparency;
	}

	@Override
	public void setTransparencyStyle(TransparencyStyle style) {
		transparency = style;
		if (transparency != null) {
			transparency.setOwner(this);
		}
	}

	@Override
	public ElementLookAndFeel copy() {
		BackgroundLookAndFeel estilo = new BackgroundLookAndFeel();
		// Each copy goes through the new set's setter, which makes the new set its owner.
		estilo.setBackgroundStyle(getBackgroundStyle().copyBackground());
		estilo.setDimensionStyle(getDimensionStyle().copyDimension());
		estilo.setPositioningStyle(getPositioningStyle().copyPositioning());
		estilo.setTransparencyStyle(getTransparencyStyle().copyTransparency());
		return estilo;
	}

	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> l = new LinkedList<CssStyle>();
		l.add(dimensionStyle);
		l.add(positioningStyle);
		l.add(background);
		l.add(transparency);
		return l;
	}

}
