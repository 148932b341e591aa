/*
 * Static tests of whether a StyleContainer's style has a given font, colour or fill. Each reads
 * one style from the container and compares it. A StyledWidget argument of null accepts any
 * library widget; otherwise it must equal the widget linked to the compared value. For a container
 * built on a style-change event, a match also needs the event's property list to name the matching
 * StyleProperty. Element containers pass without that check, and for border sides the side must
 * not be disabled.
 */
package com.synezo.evc.operations.findreplace;

import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.prototyper.api.ui.StyleProperty;

public class StyleMatcher {

	/**
	 * Family and variant compare case-insensitively, so "arial"/"regular" matches Arial Regular; a
	 * font style with an empty value never matches.
	 */
	public static boolean matchesFontFamily(StyleContainer container, String fontFamily, String variant) {
		FontStyle fontStyle = container.getFontStyle();
		if ((fontStyle != null) && !fontStyle.hasEmptyValue() && fontStyle.getFontFace().getFamily().equalsIgnoreCase(fontFamily)
				&& fontStyle.getFontFace().getStyle().equalsIgnoreCase(variant)) {
			if (container.isEventBased()) {
				return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.FONT_FAMILY));
			}
			return true;
		}
		return false;
	}

	/**
	 * Sizes compare as exact floats, so 12.5 does not match 12.
	 */
	public static boolean matchesFontSize(StyleContainer container, float fontSize) {
		FontStyle fontStyle = container.getFontStyle();
		if ((fontStyle != null) && !fontStyle.hasEmptyValue() && (fontStyle.getFontSize() == fontSize)) {
			if (container.isEventBased()) {
				return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.FONT_SIZE));
			}
			return true;
		}
		return false;
	}

	/**
	 * The text colour must be enabled and equal in value per isSameValueAs.
	 */
	public static boolean matchesTextColor(StyleContainer container, EVCColor colorType, StyledWidget colorValue) {
		TextStyle textStyle = container.getTextStyle();
		if ((textStyle != null) && textStyle.getColor().isEnabled() && textStyle.getColor().getValue().isSameValueAs(colorType)
				&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(textStyle.getColor().getLibraryWidget())))) {
			if (container.isEventBased()) {
				return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.COLOR));
			}
			return true;
		}
		return false;
	}

	/**
	 * An EVCColor paint matches only a plain colour fill, and any other paint matches only a
	 * gradient. Both branches test the same BACKGROUND_COLOR event property.
	 */
	public static boolean matchesBackgroundColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		BackgroundStyle backgroundStyle = container.getBackgroundStyle();
		if ((backgroundStyle != null) && backgroundStyle.isEnabled() && backgroundStyle.hasFill()) {
			if (paintType instanceof EVCColor) {
				if (backgroundStyle.isColorFill() && backgroundStyle.getFill().isSameValueAs(paintType)
						&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(backgroundStyle.getValueProperty().getLibraryWidget())))) {
					if (container.isEventBased()) {
						return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BACKGROUND_COLOR));
					}
					return true;
				}
			} else if (backgroundStyle.isGradient() && backgroundStyle.getFill().isSameValueAs(paintType)
					&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(backgroundStyle.getValueProperty().getLibraryWidget())))) {
				if (container.isEventBased()) {
					return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BACKGROUND_COLOR));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as matchesBackgroundColor, applied to the pijama style's even background; without
	 * a pijama style there is no match.
	 */
	public static boolean matchesEvenBackground(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		if (container.getPijamaStyle() != null) {
			BackgroundStyle backgroundStyle = container.getPijamaStyle().getEvenBackground();
			if ((backgroundStyle != null) && backgroundStyle.isEnabled() && backgroundStyle.hasFill()) {
				if (paintType instanceof EVCColor) {
					if (backgroundStyle.isColorFill() && backgroundStyle.getFill().isSameValueAs(paintType)
							&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(backgroundStyle.getValueProperty().getLibraryWidget())))) {
						if (container.isEventBased()) {
							return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BACKGROUND_EVEN));
						}
						return true;
					}
				} else if (backgroundStyle.isGradient() && backgroundStyle.getFill().isSameValueAs(paintType)
						&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(backgroundStyle.getValueProperty().getLibraryWidget())))) {
					if (container.isEventBased()) {
						return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BACKGROUND_EVEN));
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as matchesEvenBackground, on the odd background and the BACKGROUND_ODD event
	 * property.
	 */
	public static boolean matchesOddBackground(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		if (container.getPijamaStyle() != null) {
			BackgroundStyle backgroundStyle = container.getPijamaStyle().getOddBackground();
			if ((backgroundStyle != null) && backgroundStyle.isEnabled() && backgroundStyle.hasFill()) {
				if (paintType instanceof EVCColor) {
					if (backgroundStyle.isColorFill() && backgroundStyle.getFill().isSameValueAs(paintType)
							&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(backgroundStyle.getValueProperty().getLibraryWidget())))) {
						if (container.isEventBased()) {
							return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BACKGROUND_ODD));
						}
						return true;
					}
				} else if (backgroundStyle.isGradient() && backgroundStyle.getFill().isSameValueAs(paintType)
						&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(backgroundStyle.getValueProperty().getLibraryWidget())))) {
					if (container.isEventBased()) {
						return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BACKGROUND_ODD));
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The top side, unlike the other three, does not exclude ArrowLine sources, and it takes the
	 * library widget from the border's general colour. An event matches on either BORDER_COLOR or
	 * the side property, with no disabled check.
	 */
	public static boolean matchesBorderTopColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		BorderStyle borderStyle = container.getBorderStyle();
		if ((borderStyle != null) && borderStyle.getTopColor().isSameValueAs(paintType)
				&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(borderStyle.getColor().getLibraryWidget())))) {
			if (container.isEventBased()) {
				return ((((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_COLOR))
						|| (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_TOP_COLOR)));
			}
			return (!borderStyle.isTopDisabled());
		}
		return false;
	}

	public static boolean matchesBorderLeftColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		BorderStyle borderStyle = container.getBorderStyle();
		// True only for an element container that wraps an ArrowLine, which never matches; an
		// event container's source is the event, so the test never applies to it.
		boolean isGroup = container.getSource() instanceof ArrowLine;
		if ((borderStyle != null) && !isGroup && borderStyle.getLeftColor().isSameValueAs(paintType)
				&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(borderStyle.getLeftColorProperty().getLibraryWidget())))) {
			if (container.isEventBased()) {
				return ((((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_COLOR))
						|| (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_LEFT_COLOR)));
			}
			// For an element, a matching colour on a disabled side does not count.
			return (!borderStyle.isLeftDisabled());
		}
		return false;
	}

	public static boolean matchesBorderBottomColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		BorderStyle borderStyle = container.getBorderStyle();
		boolean isGroup = container.getSource() instanceof ArrowLine;
		if ((borderStyle != null) && !isGroup && borderStyle.getBottomColor().isSameValueAs(paintType)
				&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(borderStyle.getBottomColorProperty().getLibraryWidget())))) {
			if (container.isEventBased()) {
				return ((((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_COLOR))
						|| (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_BOTTOM_COLOR)));
			}
			return (!borderStyle.isBottomDisabled());
		}
		return false;
	}

	public static boolean matchesBorderRightColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		BorderStyle borderStyle = container.getBorderStyle();
		boolean isGroup = container.getSource() instanceof ArrowLine;
		if ((borderStyle != null) && !isGroup && borderStyle.getRightColor().isSameValueAs(paintType)
				&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(borderStyle.getRightColorProperty().getLibraryWidget())))) {
			if (container.isEventBased()) {
				return ((((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_COLOR))
						|| (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BORDER_RIGHT_COLOR)));
			}
			return (!borderStyle.isRightDisabled());
		}
		return false;
	}

	/**
	 * The SVG background must be enabled and its fill equal in value to paintType.
	 */
	public static boolean matchesSvgBackground(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		SVGBackgroundStyle svgBackgroundStyle = container.getSvgBackgroundStyle();
		if ((svgBackgroundStyle != null) && svgBackgroundStyle.isEnabled() && svgBackgroundStyle.getFill().isSameValueAs(paintType)
				&& ((colorValue == null) || ((colorValue != null) && colorValue.equals(svgBackgroundStyle.getColorProperty().getLibraryWidget())))) {
			if (container.isEventBased()) {
				return (((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.SVG_BACKGROUND));
			}
			return true;
		}
		return false;
	}

	public static boolean matchesShadowColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		// The box shadow of the first drop shadow effect is the one compared.
		EffectStyle effectStyle = container.getEffectStyle();
		// Only an enabled box shadow is compared, and a shadow with no colour never matches.
		BoxShadow shadow = (effectStyle != null) && effectStyle.isBoxShadowEnabled() ? effectStyle.getBoxShadow() : null;
		if ((shadow != null) && (shadow.getColor() != null) && shadow.getColor().isSameValueAs(paintType)
				&& ((colorValue == null) || colorValue.equals(shadow.getColorProperty().getLibraryWidget()))) {
			if (container.isEventBased()) {
				return ((ChangeStyleCase) container.getSource()).getProperties().contains(StyleProperty.BOX_SHADOW);
			}
			return true;
		}
		return false;
	}

	/**
	 * The highlight of a rich text: one of its styled ranges has the background colour (and the
	 * library colour when given). Other elements and events have no highlight.
	 */
	public static boolean matchesHighlightColor(StyleContainer container, StyleValue paintType, StyledWidget colorValue) {
		// Each range is wrapped as an element container, so no event property check applies; the
		// first matching range ends the search.
		if (container.getSource() instanceof RichTextModel) {
			for (TextRange range : ((RichTextModel) container.getSource()).getRanges()) {
				if (matchesBackgroundColor(new StyleContainer(range), paintType, colorValue)) {
					return true;
				}
			}
		}
		return false;
	}
}
