package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that implements a Border Widget Look And Feel (Style Set)
 *
 */
public class BorderLookAndFeel extends ElementLookAndFeel {

	/**
	 * Creates its own dimension, positioning and border styles owned by this set. The border
	 * starts black, with defaults applied, and visible.
	 */
	public BorderLookAndFeel() {
		dimensionStyle = new DimensionStyle(this);
		border = new BorderStyle(this);
		positioningStyle = new PositioningStyle(this);
		border.setColor(new EVCColor(0, 0, 0));
		border.applyDefaults();
		border.setHidden(false);
	}

	/**
	 * Minimum border width.
	 */
	public static final double MIN_BORDER_WIDTH = 1d;

	private BorderStyle border;

	/**
	 * Unlike the other setters here, this does not set the owner of the new style.
	 */
	@Override
	public void setBorderStyle(BorderStyle style) {
		border = style;
	}

	/**
	 * Forces a minimum border width of 1
	 */
	public void enforceMinimumBorder() {
		// Unhides the border and raises its width to at least 1: width 0.5 becomes 1, width 2
		// stays 2. Throws if the border is null.
		border.setHidden(false);
		if (border.getBorderWidth() < BorderLookAndFeel.MIN_BORDER_WIDTH)
			border.setWidth(BorderLookAndFeel.MIN_BORDER_WIDTH);
	}

	/**
	 * Return Border Style
	 * @return
	 *		returns the instance of the border style object in this class
	 */
	@Override
	public BorderStyle getBorderStyle() {
		return border;
	}

	/**
	 * Only the border is copied, and copyBorder receives the new set. Dimension and positioning
	 * keep the constructor defaults.
	 */
	@Override
	public ElementLookAndFeel copy() {
		BorderLookAndFeel estilo = new BorderLookAndFeel();
		estilo.setBorderStyle(getBorderStyle().copyFor(estilo));
		return estilo;
	}

	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> l = new LinkedList<CssStyle>();
		l.add(border);
		return l;
	}

	/**
	 * Any other look and feel counts as matching.
	 */
	@Override
	public boolean matchesLayout(ElementLookAndFeel other) {
		return true;
	}


}
