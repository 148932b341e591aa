/*
 * Enumerates the style settings an element's look can carry, pairing each with the CssStyleType
 * group it belongs to and a key string returned through getPropertyName. Constants are mostly
 * grouped by type, and declaration order is the order that values() and getPropertiesFromType
 * report. Static helpers test a constant against fixed sets (radius, width, height, border width,
 * border disable) or look constants up by key or by type. The width and height sets overlap on the
 * keep-ratio and aggregate constants, and the two border sets overlap on P_BORDER_ALL.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.siteXmlDef.model.LocalizedProperty;

import java.util.ArrayList;
import java.util.List;

public enum StyleProperty implements LocalizedProperty {

	// BACKGROUND
	P_BACKGROUND_IMAGE_ALL (CssStyleType.BACKGROUND, "image_all_background_style_property"),
	/**
	 * Together with P_BACKGROUND_IMAGE_ALL above, these make up the eleven BACKGROUND entries that
	 * getPropertiesFromType returns.
	 */
	P_BACKGROUND_IMAGE (CssStyleType.BACKGROUND, "image_background_style_property"),
	P_BACKGROUND_IMAGE_TYPE (CssStyleType.BACKGROUND, "_image_type_background_style_property"),
	P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT (CssStyleType.BACKGROUND, "_image_horizontal_alignment_background_style_property"),
	P_BACKGROUND_IMAGE_VERTICAL_ALIGNMENT (CssStyleType.BACKGROUND, "_image_vertical_alignment_background_style_property"),
	P_BACKGROUND_DISABLE_COLOR (CssStyleType.BACKGROUND, "_disable_color_style_property"),
	P_BACKGROUND_DISABLE_IMAGE (CssStyleType.BACKGROUND, "_disable_image_style_property"),
	P_BACKGROUND_PAINT (CssStyleType.BACKGROUND, "_paint_background_style_property"),
	P_BACKGROUND_COLOR_OPACITY (CssStyleType.BACKGROUND, "_paint_color_opacity_property"),
	P_BACKGROUND_IMAGE_OPACITY (CssStyleType.BACKGROUND, "_paint_image_opacity_property"),
	P_BACKGROUND_GRADIENT_VALUE (CssStyleType.BACKGROUND, "_paint_gradient_value_property"),

	// BORDER
	P_BORDER_ALL (CssStyleType.BORDER, "_all_border_style_property"),
	/**
	 * P_BORDER_ALL above is accepted by both isBorderWidthProperty and isBorderDisableProperty,
	 * while this constant is accepted only by the disable check, along with the four per-side
	 * disable constants.
	 */
	P_BORDER_ALL_DISABLE (CssStyleType.BORDER, "_disable_border_style_property"),
	/**
	 * The style and color constants, whether for the whole border or per side, match none of the
	 * static border helpers.
	 */
	P_BORDER_ALL_STYLE (CssStyleType.BORDER, "_all_style_border_style_property"),
	/**
	 * Accepted by isBorderWidthProperty, like the four per-side width constants further down.
	 */
	P_BORDER_ALL_WIDTH (CssStyleType.BORDER, "_all_width_border_style_property"),
	P_BORDER_ALL_COLOR (CssStyleType.BORDER, "_all_color_border_style_property"),
	P_BORDER_TOP_DISABLE (CssStyleType.BORDER, "_top_disable_border_style_property"),
	P_BORDER_BOTTOM_DISABLE (CssStyleType.BORDER, "_bottom_disable_border_style_property"),
	P_BORDER_LEFT_DISABLE (CssStyleType.BORDER, "_left_disable_border_style_property"),
	P_BORDER_RIGHT_DISABLE (CssStyleType.BORDER, "_right_disable_border_style_property"),
	P_BORDER_TOP_STYLE (CssStyleType.BORDER, "_top_style_border_style_property"),
	P_BORDER_BOTTOM_STYLE (CssStyleType.BORDER, "_bottom_style_border_style_property"),
	P_BORDER_LEFT_STYLE (CssStyleType.BORDER, "_left_style_border_style_property"),
	P_BORDER_RIGHT_STYLE (CssStyleType.BORDER, "_right_style_border_style_property"),
	P_BORDER_TOP_WIDTH (CssStyleType.BORDER, "_top_width_border_style_property"),
	P_BORDER_BOTTOM_WIDTH (CssStyleType.BORDER, "_bottom_width_border_style_property"),
	P_BORDER_LEFT_WIDTH (CssStyleType.BORDER, "_left_width_border_style_property"),
	P_BORDER_RIGHT_WIDTH (CssStyleType.BORDER, "_right_swidth_border_style_property"),
	P_BORDER_TOP_COLOR (CssStyleType.BORDER, "_top_color_border_style_property"),
	P_BORDER_BOTTOM_COLOR (CssStyleType.BORDER, "_bottom_color_border_style_property"),
	P_BORDER_LEFT_COLOR (CssStyleType.BORDER, "_left_color_border_style_property"),
	P_BORDER_RIGHT_COLOR (CssStyleType.BORDER, "_right_color_border_style_property"),
	/**
	 * These five, the aggregate and the four corners, are exactly the set isRadiusProperty
	 * accepts.
	 */
	P_BORDER_ALL_RADIUS (CssStyleType.BORDER, "_rounded_value_border_style_property"),
	P_BORDER_TOPLEFT_RADIUS (CssStyleType.BORDER, "_top_border_radius_style_property"),
	P_BORDER_TOPRIGHT_RADIUS (CssStyleType.BORDER, "_right_border_radius_style_property"),
	P_BORDER_BOTTOMRIGHT_RADIUS (CssStyleType.BORDER, "_bottom_border_radius_style_property"),
	P_BORDER_BOTTOMLEFT_RADIUS (CssStyleType.BORDER, "_left_border_radius_style_property"),

	//DIMENSION
	P_DIMENSION_WIDTH (CssStyleType.DIMENSION, "_width_dimension_style_property"),
	P_DIMENSION_WIDTH_TYPE (CssStyleType.DIMENSION, "_width_type_dimension_style_property"),
	P_DIMENSION_WIDTH_ALL (CssStyleType.DIMENSION, "_width_all_dimension_style_property"),
	/**
	 * Both keep-ratio constants, and P_DIMENSION_ALL below, count as width and as height, so
	 * isWidthProperty and isHeightProperty both return true for each of them.
	 */
	P_DIMENSION_WIDTH_KEEP_RATIO (CssStyleType.DIMENSION, "_width_all_ratio_dimension_style_property"),
	P_DIMENSION_HEIGHT (CssStyleType.DIMENSION, "_height_dimension_style_property"),
	P_DIMENSION_HEIGHT_TYPE (CssStyleType.DIMENSION, "_height_type_dimension_style_property"),
	P_DIMENSION_HEIGHT_ALL (CssStyleType.DIMENSION, "_height_all_dimension_style_property"),
	P_DIMENSION_HEIGHT_KEEP_RATIO (CssStyleType.DIMENSION, "_height_all_ratio_dimension_style_property"),
	P_DIMENSION_ALL (CssStyleType.DIMENSION, "_all_dimension_style_property"),
	/**
	 * Autofit, the two lock-aspect constants and the width and height locks match neither the
	 * width helper nor the height helper.
	 */
	P_DIMENSION_AUTOFIT (CssStyleType.DIMENSION, "_autofit_dimension_style_property"),
	P_DIMENSION_LOCK_ASPECT_TYPE (CssStyleType.DIMENSION, "_lock_aspect_dimension_style_property"),
	P_DIMENSION_LOCK_ASPECT_RATIO (CssStyleType.DIMENSION, "_lock_aspect_ratio_dimension_style_property"),
	P_DIMENSION_LOCK_WIDTH (CssStyleType.DIMENSION, "_lock_width_style_property"),
	P_DIMENSION_LOCK_HEIGHT (CssStyleType.DIMENSION, "_lock_height_style_property"),

	// FONT
	P_FONT_FAMILY (CssStyleType.FONT, "_family_font_style_property"),
	P_FONT_FAMILY_ALL (CssStyleType.FONT, "_family_font_style_all_property"),
	P_FONT_STYLE (CssStyleType.FONT, "_style_font_style_property"),
	P_FONT_SIZE (CssStyleType.FONT, "_size_font_style_property"),

	// LAYOUT
	P_LAYOUT_ALL (CssStyleType.LAYOUT, "_all_layout_style_property"),
	/**
	 * The five layout padding constants are typed LAYOUT, so getPropertiesFromType returns them
	 * for LAYOUT and never for PADDING, unlike the P_PADDING group below.
	 */
	P_LAYOUT_TYPE (CssStyleType.LAYOUT, "_layout_type_style_property"),
	P_LAYOUT_VERTICAL_ALIGNMENT (CssStyleType.LAYOUT, "_vertical_alignment_style_property"),
	P_LAYOUT_HORIZONTAL_ALIGNMENT (CssStyleType.LAYOUT, "_horizontal_alignment_style_property"),
	P_LAYOUT_VERTICAL_SPACING (CssStyleType.LAYOUT, "_major_spacing_style_property"),
	P_LAYOUT_HORIZONTAL_SPACING (CssStyleType.LAYOUT, "_minor_spacing_style_property"),	
	P_LAYOUT_ALL_PADDING  (CssStyleType.LAYOUT, "_all_layout_padding_style_property"),
	P_LAYOUT_BOTTOM_PADDING (CssStyleType.LAYOUT, "_bottom_layout_padding_style_property"),
	P_LAYOUT_LEFT_PADDING (CssStyleType.LAYOUT, "_left_layout_padding_style_property"),
	P_LAYOUT_RIGHT_PADDING (CssStyleType.LAYOUT, "_right_layout_padding_style_property"),
	P_LAYOUT_TOP_PADDING (CssStyleType.LAYOUT, "_top_layout_padding_style_property"),

	// MARGIN
	P_MARGIN_LEFT	(CssStyleType.MARGIN, "_left_margin_style_property"),
	P_MARGIN_TOP	(CssStyleType.MARGIN, "_top_margin_style_property"),
	P_MARGIN_RIGHT	(CssStyleType.MARGIN, "_right_margin_style_property"),
	P_MARGIN_BOTTOM	(CssStyleType.MARGIN, "_bottom_margin_style_property"),
	P_MARGIN_ALL	(CssStyleType.MARGIN, "_all_margin_style_property"),

	// PADDING
	P_PADDING_TOP_PADDING (CssStyleType.PADDING, "_top_padding_style_property"),
	P_PADDING_BOTTOM_PADDING (CssStyleType.PADDING, "_bottom_padding_style_property"),
	P_PADDING_LEFT_PADDING (CssStyleType.PADDING, "_left_padding_style_property"),
	P_PADDING_RIGHT_PADDING (CssStyleType.PADDING, "_right_padding_style_property"),
	P_PADDING_ALL (CssStyleType.PADDING, "_all_padding_style_property"),

	// PIJAMA
	P_PIJAMA_ODD (CssStyleType.PIJAMA, "_odd_pijama_property"),
	P_PIJAMA_EVEN (CssStyleType.PIJAMA, "_even_pijama_property"),

	// POSITION
	P_POSITION_LEFT (CssStyleType.POSITION, "_left_positioning_style_property"),
	P_POSITION_TOP (CssStyleType.POSITION, "_right_positioning_style_property"),
	P_POSITION_LEFT_PINTYPE (CssStyleType.POSITION, "_left_pin_positioning_style_property"),
	P_POSITION_TOP_PINTYPE (CssStyleType.POSITION, "_top_pin_positioning_style_property"),
	P_POSITION_ALL_PINTYPE (CssStyleType.POSITION, "_all_pin_positioning_style_property"),

	// ROTATION
	P_ANGLE (CssStyleType.ROTATION, "_angle_rotation_style_property"),

	// BLENDING
	P_BLENDING_MODE (CssStyleType.BLEND, "_blending_mode_blending_style_property"),

	// EFFECT
	P_EFFECT_LIST (CssStyleType.EFFECT, "_effect_list_property"),

	// SPACING
	P_SPACING_HORIZONTAL (CssStyleType.SPACING, "_horizontal_spacing_style_property"),
	/**
	 * These are typed SPACING, apart from the layout and table spacing constants, which carry
	 * other types and keys.
	 */
	P_SPACING_VERTICAL (CssStyleType.SPACING, "_vertical_spacing_style_property"),

	// STROKE
	P_STROKE_JOIN (CssStyleType.STROKE, "_stroke_join_style_property"),
	P_STROKE_CAP (CssStyleType.STROKE, "_stroke_cap_style_property"),

	// SVG BACKGROUND
	P_SVG_BACKGROUND_TYPE (CssStyleType.SVG_BACKGROUND, "_type_svg_background_style_property"),
	P_SVG_DISABLE_COLOR (CssStyleType.SVG_BACKGROUND, "_disable_svg_color_style_property"),

	// TABLE
	P_TABLE_HORIZONTAL_SPACING (CssStyleType.TABLE, "_horizontal_spacing_table_style_property"),
	P_TABLE_VERTICAL_SPACING (CssStyleType.TABLE, "_vertical_spacing_table_style_property"),

	// TEXT
	P_TEXT_COLOR (CssStyleType.TEXT, "_color_text_style_property"),
	P_TEXT_HORIZONTAL_ALIGN (CssStyleType.TEXT, "_horizontal_align_text_style_property"),
	P_TEXT_VERTICAL_ALIGN (CssStyleType.TEXT, "_vertical_align_text_style_property"),
	P_TEXT_DECORATION (CssStyleType.TEXT, "_decoration_text_style_property"),
	P_TEXT_LINE_HEIGHT (CssStyleType.TEXT, "_decoration_line_height_text_style_property"),
	P_TEXT_LETTER_SPACING (CssStyleType.TEXT, "_decoration_letter_spacing_text_style_property"),
	P_TEXT_TRANSFORM (CssStyleType.TEXT, "_decoration_text_transform_style_property"),
	P_TEXT_BULLETS (CssStyleType.TEXT, "_bullets_style_property"),
	P_TEXT_NUMBER_LINES (CssStyleType.TEXT, "_number_lines_style_property"),
	P_TEXT_LINKED_STYLE (CssStyleType.TEXT, "_linked_text_style_property"),

	// TEXT FONT
	P_TEXTFONT_ALL (CssStyleType.TEXT_FONT, "_text_font_all_style_property"),

	// TRANSPARENCY 
	P_TRANSPARENCY (CssStyleType.TRANSPARENCY, "_value_transparency_style_property"),
	
	/**
	 * This and the two selection colors are typed TEXT although declared after TRANSPARENCY, so
	 * getPropertiesFromType(TEXT) returns them after P_TEXT_LINKED_STYLE, thirteen entries in all.
	 */
	P_PLACEHOLDER_COLOR (CssStyleType.TEXT, "_color_placeholder_property"),
	
	P_SELECTION_BACKGROUND_COLOR (CssStyleType.TEXT, "_color_background_property"),
	P_SELECTION_FOREGROUND_COLOR (CssStyleType.TEXT, "_color_foreground_property");
	
	/**
	 * Both fields have no access modifier, so they are visible across the package; the getters
	 * below give access from outside it.
	 */
	String propertyName;
	CssStyleType type;
	
	/**
	 * Runs once per constant during class initialization, storing the group and key listed beside
	 * that constant.
	 */
	private StyleProperty(CssStyleType type, String propertyName) {
		this.type = type;
		this.propertyName = propertyName;
	}
	
	@Override
	public String getPropertyName() {
		return propertyName;
	}

	public CssStyleType getType() {
		return type;
	}

	/**
	 * Compares the stored group with type through equals, so a null type yields false.
	 */
	public boolean isPropertyFromType(CssStyleType type) {
		return this.getType().equals(type);
	}
	
	/**
	 * Like the other static checks below, this calls equals on the argument, so property must not
	 * be null; the result is true only for a constant in the fixed list.
	 */
	public static boolean isRadiusProperty(StyleProperty property) {
		return property.equals(P_BORDER_ALL_RADIUS) 
				|| property.equals(P_BORDER_TOPLEFT_RADIUS) 
				|| property.equals(P_BORDER_TOPRIGHT_RADIUS) 
				|| property.equals(P_BORDER_BOTTOMRIGHT_RADIUS) 
				|| property.equals(P_BORDER_BOTTOMLEFT_RADIUS);
	}
	
	/**
	 * Also true for P_DIMENSION_WIDTH_KEEP_RATIO. For example,
	 * isHeightProperty(P_DIMENSION_WIDTH_KEEP_RATIO) and
	 * isWidthProperty(P_DIMENSION_WIDTH_KEEP_RATIO) both return true, while P_DIMENSION_HEIGHT is
	 * height only and P_DIMENSION_HEIGHT_TYPE matches neither.
	 */
	public static boolean isHeightProperty(StyleProperty property) {
		return property.equals(P_DIMENSION_HEIGHT) 
				|| property.equals(P_DIMENSION_HEIGHT_ALL) 
				|| property.equals(P_DIMENSION_HEIGHT_KEEP_RATIO) 
				|| property.equals(P_DIMENSION_WIDTH_KEEP_RATIO) 
				|| property.equals(P_DIMENSION_ALL);
	}
	
	/**
	 * This mirrors the height check: the width constants plus both keep-ratio constants and
	 * P_DIMENSION_ALL. P_DIMENSION_WIDTH_TYPE is not included.
	 */
	public static boolean isWidthProperty(StyleProperty property) {
		return property.equals(P_DIMENSION_WIDTH) 
				|| property.equals(P_DIMENSION_WIDTH_ALL) 
				|| property.equals(P_DIMENSION_HEIGHT_KEEP_RATIO) 
				|| property.equals(P_DIMENSION_WIDTH_KEEP_RATIO) 
				|| property.equals(P_DIMENSION_ALL);
	}
	
	/**
	 * P_BORDER_ALL appears here and in the disable check below, so both checks return true for it.
	 */
	public static boolean isBorderWidthProperty(StyleProperty property) {
		return property.equals(P_BORDER_ALL) 
				|| property.equals(P_BORDER_ALL_WIDTH) 
				|| property.equals(P_BORDER_TOP_WIDTH)
				|| property.equals(P_BORDER_RIGHT_WIDTH) 
				|| property.equals(P_BORDER_BOTTOM_WIDTH) 
				|| property.equals(P_BORDER_LEFT_WIDTH);
	}
	
	public static boolean isBorderDisableProperty(StyleProperty property) {
		return property.equals(P_BORDER_ALL) 
				|| property.equals(P_BORDER_ALL_DISABLE) 
				|| property.equals(P_BORDER_TOP_DISABLE)
				|| property.equals(P_BORDER_RIGHT_DISABLE) 
				|| property.equals(P_BORDER_BOTTOM_DISABLE) 
				|| property.equals(P_BORDER_LEFT_DISABLE);
	}
	
	/**
	 * A linear scan over values() that returns the first constant whose key equals propertyName.
	 * For example, "_all_margin_style_property" gives P_MARGIN_ALL.
	 */
	public static StyleProperty getPropertyFromName(String propertyName) {
		for (StyleProperty property : StyleProperty.values()) {
			if (property.getPropertyName().equals(propertyName)) {
				return property;
			}
		}
		// Reached for an unknown or null name, so callers must handle null.
		return null;
	}

	/**
	 * Builds a new list on each call and keeps declaration order. A type with no constants gives
	 * an empty list, and a null type matches nothing, because equals on a non-null group is false
	 * for null.
	 */
	public static List<StyleProperty> getPropertiesFromType(CssStyleType type) {
		List<StyleProperty> properties = new ArrayList<StyleProperty>();
		for (StyleProperty property : StyleProperty.values()) {
			if (property.getType().equals(type)) {
				properties.add(property);
			}
		}
		return properties;
	}
}
