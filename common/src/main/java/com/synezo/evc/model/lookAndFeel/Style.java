package com.synezo.evc.model.lookAndFeel;

import com.synezo.prototyper.api.ui.component.ILayout;

/**
 * The CSS properties of an element as the older model hands them to the API and the generator:
 * a set of style properties, with the odd and even row styles of a pijama list, under the names
 * the older callers use. The conversions of the model's constants to CSS values are those of
 * StyleProperties.
 */
public class Style extends StyleProperties
{
	public Style()
	{
		super();
	}

	/**
	 * Adds all properties of the other style, with its odd and even row styles.
	 */
	public void addAll(Style other)
	{
		copyFrom(other);
	}

	public void setOddPijama(Style oddStyle)
	{
		setOddNeighbor(oddStyle);
	}

	public void setEvenPijama(Style evenStyle)
	{
		setEvenNeighbor(evenStyle);
	}

	/**
	 * @return the CSS repeat value of a background image
	 */
	public static String getBackgroundRepeatRule(BackgroundImage image)
	{
		return backgroundRepeatToCss(image);
	}

	/**
	 * @return the CSS border style of a border style constant (1 solid, 2 dotted, 3 dashed, other
	 *         none)
	 */
	public static String getBorderStyleAttribute(int borderStyle)
	{
		return borderStyleToCss(borderStyle);
	}

	/**
	 * @return the CSS text decoration of a decoration constant (11 underline, 12 line-through,
	 *         other none)
	 */
	public static String getTextDecorationAttribute(int textDecoration)
	{
		return textDecorationToCss(textDecoration);
	}

	/**
	 * @return the CSS overflow of a scroll bar visibility constant
	 */
	public static String getOverflowAttribute(int overflow)
	{
		return overflowToCss(overflow);
	}

	public static ILayout.ApiAlignmentType getHorizontalAlignmentAttribute(int alignment)
	{
		return toHorizontalAlignment(alignment);
	}

	public static ILayout.ApiAlignmentType getVerticalAlignmentAttribute(int alignment)
	{
		return toVerticalAlignment(alignment);
	}

	/**
	 * @return the CSS font style of a font style constant: 1 is italic, any other normal
	 */
	public static String getFontStyleAttribute(int fontStyle)
	{
		return fontStyle == 1 ? ITALIC : NORMAL;
	}

	/**
	 * @return the CSS font weight of a font weight constant: 2 is bold, any other normal
	 */
	public static String getFontWeightAttribute(int fontWeight)
	{
		return fontWeight == 2 ? BOLD : NORMAL;
	}
}
