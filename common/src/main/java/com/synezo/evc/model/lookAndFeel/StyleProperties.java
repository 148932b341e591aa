package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.component.ILayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a set of style properties, with optional odd and even style properties.
 */
public class StyleProperties implements IStyle {

	/**
	 * Map of properties.
	 */
	private final transient Map<StyleProperty, String> properties;

	/**
	 * group(0) keeps the optional minus sign, and find() takes the first digit run anywhere in the
	 * value, so "12px" gives 12 and "a-3b" gives -3.
	 */
	private static final Pattern integerPattern = Pattern.compile("-?(\\d+)"); //NON-NLS
	/**
	 * Digits are required on both sides of the dot, so ".5" and "5." do not match here and fall
	 * back to the integer pattern, giving 5.
	 */
	private static final Pattern decimalPattern = Pattern.compile("-?(\\d+\\.\\d+)"); //NON-NLS

	/**
	 * Odd style properties.
	 */
	private transient StyleProperties oddNeighbor;

	/**
	 * Even style properties.
	 */
	private transient StyleProperties evenNeighbor;

	/**
	 * Converts the type of a {@link BackgroundImage} to a css repeat value.
	 *
	 * @param img The object
	 * @return The css repeat value.
	 */
	public static String backgroundRepeatToCss(BackgroundImage img) {
		String decoration;
		BackgroundImage.BackgroundImageType imageType = img.getType2();
		// Any other type, including a null one, ends up as "no-repeat". A null image throws.
		if (imageType == BackgroundImage.BackgroundImageType.REPEAT) {
			decoration = "repeat"; //NON-NLS
		} else if (imageType == BackgroundImage.BackgroundImageType.REPEAT_X) {
			decoration = "repeat-x"; //NON-NLS
		} else if (imageType == BackgroundImage.BackgroundImageType.REPEAT_Y) {
			decoration = "repeat-y"; //NON-NLS
		} else {
			decoration = "no-repeat"; //NON-NLS
		}

		return decoration;
	}

	/**
	 * Converts a constant border style to a CSS one.
	 *
	 * @param borderStyle the style to convert, default none
	 * @return the CSS representation
	 */
	public static String borderStyleToCss(int borderStyle) {
		String style;
		// Zero and any unknown code give "none".
		switch (borderStyle) {
			case 1:
				style = "solid"; //NON-NLS
				break;
			case 2:
				style = "dotted"; //NON-NLS
				break;
			case 3:
				style = "dashed"; //NON-NLS
				break;
			default:
				style = "none"; //NON-NLS
				break;
		}
		return style;
	}

	/**
	 * Converts a text decoration constant to CSS.
	 *
	 * @param textDecoration info
	 * @return the text decoration value
	 */
	public static String textDecorationToCss(int textDecoration) {
		String decoration;
		// Only 11 and 12 have a decoration. Every other code gives "none".
		switch (textDecoration) {
			case 11:
				decoration = "underline"; //NON-NLS
				break;
			case 12:
				decoration = "line-through"; //NON-NLS
				break;
			default:
				decoration = "none"; //NON-NLS
				break;
		}
		return decoration;
	}

	/**
	 * Converts a x or y overflow value to a CSS value.
	 *
	 * @param overflow value
	 * @return the css overflow value
	 */
	public static String overflowToCss(int overflow) {
		String value;
		// Zero and any unknown code give "hidden".
		switch (overflow) {
			case 1:
				value = "auto"; //NON-NLS
				break;
			case 2:
				value = "scroll"; //NON-NLS
				break;
			case 3:
				value = "wrap"; //NON-NLS
				break;
			default:
				value = "hidden"; //NON-NLS
				break;
		}
		return value;
	}

	/**
	 * Converts an ScrollVisibility value to a CSS value.
	 *
	 * @param visibility value
	 * @return the css overflow value
	 */
	public static String scrollVisibilityToCss(TextCell.ScrollVisibility visibility) {
		String value;
		// A null visibility throws NullPointerException from the switch. Every value other than
		// AUTO gives "hidden".
		switch (visibility) {
			case AUTO:
				value = "auto"; //NON-NLS
				break;
			default:
				value = "hidden"; //NON-NLS
				break;
		}
		return value;
	}

	/**
	 * Converts a vertical alignment value to the api value.
	 *
	 * @param value the internal value
	 * @return the api value
	 */
	public static ILayout.ApiAlignmentType toVerticalAlignment(int value) {
		ILayout.ApiAlignmentType alignment;
		// Every value other than 2 and 3 gives TOP.
		switch (value) {
			case 2:
				alignment = ILayout.ApiAlignmentType.MIDDLE;
				break;
			case 3:
				alignment = ILayout.ApiAlignmentType.BOTTOM;
				break;
			default:
				alignment = ILayout.ApiAlignmentType.TOP;
				break;
		}
		return alignment;
	}

	/**
	 * Converts a horizontal alignment value to the api value.
	 *
	 * @param value the internal value
	 * @return the api value
	 */
	public static ILayout.ApiAlignmentType toHorizontalAlignment(int value) {
		ILayout.ApiAlignmentType alignment;
		// Every value other than 1 and 3 gives CENTER.
		switch (value) {
			case 1:
				alignment = ILayout.ApiAlignmentType.LEFT;
				break;
			case 3:
				alignment = ILayout.ApiAlignmentType.RIGHT;
				break;
			default:
				alignment = ILayout.ApiAlignmentType.CENTER;
				break;
		}
		return alignment;
	}

	/**
	 * Converts a color to CSS.
	 *
	 * @param color color to convert
	 * @return the CSS representation
	 */
	public static String colorToCss(EVCColor color) {
		// An alpha of 0 adds no transparency, so a color with no transparency of its own comes out
		// as a hex string.
		return colorWithAlphaToCss(color, 0);
	}

	/**
	 * Converts a color to CSS using the given alpha for transparency.
	 *
	 * @param color color to convert
	 * @param alpha alpha for transparency, 0 - 100
	 * @return the CSS representation
	 */
	public static String colorWithAlphaToCss(EVCColor color, int alpha) {
		String colorString;
		if (color.getTransparency() == 0 && alpha == 0) {
			colorString = color.toRgbHexString();
		} else {
			// The result is opacity, with alpha taking a share of what the color leaves opaque.
			// Transparency 20 with alpha 50 gives 100 - (20 + 80 * 0.5) = 40, written as 0.4.
			// Alpha 100 always gives 0.
			final float transparency = (100 - (color.getTransparency() + (100 - color.getTransparency()) * (alpha / 100f))) / 100;
			colorString = "rgba(" + Integer.toString(color.getRed()) + "," + Integer.toString(color.getGreen()) + "," + Integer.toString(color.getBlue()) + ","
					+ Float.toString(transparency) + ")";
		}
		return colorString;
	}

	/**
	 * Default constructor.
	 */
	public StyleProperties() {
		// Insertion order is kept. Putting an existing key again keeps its first position.
		this.properties = new LinkedHashMap<>();
	}

	/**
	 * Copy Constructor.
	 *
	 * @param origin other object
	 */
	public StyleProperties(StyleProperties origin) {
		// Only the map is copied. The odd and even neighbors stay null here, unlike copyFrom.
		this.properties = new LinkedHashMap<>(origin.getProperties());
	}

	/**
	 * Adds a new property.
	 *
	 * @param property The name of the property.
	 * @param value    The value of the property.
	 */
	public void add(StyleProperty property, String value) {
		// A null value is ignored, so add cannot clear a property; removeProperty does that. An
		// existing key gets the new value.
		if (value != null) {
			properties.put(property, value);
		}
	}

	/**
	 * Removes a property from this style.
	 *
	 * @param property property to remove
	 */
	public void removeProperty(StyleProperty property) {
		this.properties.remove(property);
	}

	/**
	 * Copy all properties from another set of style.
	 *
	 * @param other other instance
	 */
	public void copyFrom(StyleProperties other) {
		// A null source does nothing. Keys present only in this style are kept. The neighbors are
		// shared by reference and may become null here.
		if (other != null) {
			properties.putAll(other.getProperties());
			this.oddNeighbor = other.oddNeighbor;
			this.evenNeighbor = other.evenNeighbor;
		}
	}

	public StyleProperties getOddNeighbor() {
		return oddNeighbor;
	}

	public void setOddNeighbor(StyleProperties oddNeighbor) {
		// Null is ignored, so this setter cannot clear a neighbor once it is set.
		if (oddNeighbor != null) {
			this.oddNeighbor = oddNeighbor;
		}
	}

	public StyleProperties getEvenNeighbor() {
		return evenNeighbor;
	}

	public void setEvenNeighbor(StyleProperties evenNeighbor) {
		// Null is ignored, so this setter cannot clear a neighbor once it is set.
		if (evenNeighbor != null) {
			this.evenNeighbor = evenNeighbor;
		}
	}

	/**
	 * Returns the properties map of the cell. The map is a key value map name->value.
	 *
	 * @return The map of the cell properties.
	 */
	public Map<StyleProperty, String> getProperties() {
		// This is the live map, so changes made through it change this style.
		return properties;
	}

	/**
	 * @param property type of property
	 * @return the String value for the given property
	 */
	public String getProperty(StyleProperty property) {
		return properties.get(property);
	}

	/**
	 * @param property type of property
	 * @return the valie as an integer
	 */
	public Integer getPropertyAsInteger(StyleProperty property) {
		// A missing value, a value with no digits, or digits beyond int range all give 0, never
		// null. Callers cannot tell them from a real 0.
		int ret = 0;
		String value = properties.get(property);
		if (value != null) {
			try {
				Matcher matcher = integerPattern.matcher(value);
				if (matcher.find()) {
					ret = Integer.parseInt(matcher.group(0));
				}
			} catch (NumberFormatException ignored) {
			}
		}

		return ret;
	}

	/**
	 * @param property type of property
	 * @return the value as a double
	 */
	public double getPropertyAsDouble(StyleProperty property) {
		double ret = 0;
		String value = properties.get(property);
		if (value != null) {
			try {
				// The decimal form is tried first so that "1.5" is not read as 1. A value with no
				// digits gives 0.
				Matcher matcher = decimalPattern.matcher(value);
				if (matcher.find()) {
					ret = Double.parseDouble(matcher.group(0));
				} else {
					matcher = integerPattern.matcher(value);
					if (matcher.find()) {
						ret = Double.parseDouble(matcher.group(0));
					}
				}
			} catch (NumberFormatException ignored) {
			}
		}

		return ret;
	}

	/**
	 * Clears all of the current style properties.
	 */
	public void clear() {
		this.properties.clear();
	}

	@Override
	public IStyle getEvenPijama() {
		return this.getEvenNeighbor();
	}

	@Override
	public IStyle getOddPijama() {
		return this.getOddNeighbor();
	}
}
