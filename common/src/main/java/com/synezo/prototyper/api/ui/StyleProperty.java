/*
 * Enumerates the style keys IStyle works with, each carrying the text that toString returns.
 * IStyle keeps properties in a map keyed by these constants, so constants whose text matches still
 * stay separate entries there; only a lookup by the text itself would treat them as one. The list
 * mixes standard CSS names, vendor-prefixed spellings, path- keys paired with plain ones, and keys
 * whose text is not a CSS property at all.
 */
package com.synezo.prototyper.api.ui;

/**
 * Constant names and their text are independent: valueOf("BACKGROUND_COLOR") finds a constant, but
 * valueOf("background-color") throws IllegalArgumentException because valueOf matches identifiers,
 * not the stored text.
 */
public enum StyleProperty {
    BACKGROUND("background"),
    BACKGROUND_ATTACHMENT("background-attachment"),
    BACKGROUND_COLOR("background-color"),
    /**
     * PATH_ constants mirror plain background keys with a path- prefix, so a path's background
     * settings sit in entries of their own beside the ordinary ones.
     */
    PATH_BACKGROUND_COLOR("path-background-color"),
    PATH_BACKGROUND_OPACITY("path-background-opacity"),
    BACKGROUND_IMAGE("background-image"),
    PATH_BACKGROUND_IMAGE("path-background-image"),
    BACKGROUND_POSITION("background-position"),
    BACKGROUND_IMAGE_OPACITY("background-image-opacity"),
    BACKGROUND_POSITION_X("background-position-x"),
    PATH_BACKGROUND_POSITION_X("path-background-position-x"),
    BACKGROUND_POSITION_Y("background-position-y"),
    PATH_BACKGROUND_POSITION_Y("path-background-position-y"),

    BACKGROUND_REPEAT("background-repeat"),
    PATH_BACKGROUND_SIZE("path-background-size"),
    PATH_BACKGROUND_IMAGE_WIDTH("path-background-image-width"),
    PATH_BACKGROUND_IMAGE_HEIGHT("path-background-image-height"),
    BACKGROUND_SIZE("background-size"),
    BEHAVIOR("behavior"),
    BORDER("border"),
    BORDER_BOTTOM("border-bottom"),
    BORDER_BOTTOM_COLOR("border-bottom-color"),
    BORDER_BOTTOM_STYLE("border-bottom-style"),
    BORDER_BOTTOM_WIDTH("border-bottom-width"),
    BORDER_COLLAPSE("border-collapse"),
    BORDER_COLOR("border-color"),
    BORDER_LEFT("border-left"),
    BORDER_LEFT_COLOR("border-left-color"),
    BORDER_LEFT_STYLE("border-left-style"),
    BORDER_LEFT_WIDTH("border-left-width"),
    /**
     * The -disabled border keys, like the per-side border radius keys below, are not standard CSS
     * property names.
     */
    BORDER_DISABLED("border-disabled"),
    BORDER_TOP_DISABLED("border-top-disabled"),
    BORDER_RIGHT_DISABLED("border-right-disabled"),
    BORDER_LEFT_DISABLED("border-left-disabled"),
    BORDER_BOTTOM_DISABLED("border-bottom-disabled"),
    BORDER_RADIUS("border-radius"),
    BORDER_TOP_RADIUS("border-top-radius"),
    BORDER_RIGHT_RADIUS("border-right-radius"),
    BORDER_BOTTOM_RADIUS("border-bottom-radius"),
    BORDER_LEFT_RADIUS("border-left-radius"),
    BORDER_RIGHT("border-right"),
    BORDER_RIGHT_COLOR("border-right-color"),
    BORDER_RIGHT_STYLE("border-right-style"),
    BORDER_RIGHT_WIDTH("border-right-width"),
    BORDER_SPACING("border-spacing"),
    BORDER_STYLE("border-style"),
    BORDER_TOP("border-top"),
    BORDER_TOP_COLOR("border-top-color"),
    BORDER_TOP_STYLE("border-top-style"),
    BORDER_TOP_WIDTH("border-top-width"),
    BORDER_WIDTH("border-width"),
    /**
     * BOX_SHADOW prints filter, the same text as IE7_FILTER and EFFECTS, while DROP_SHADOW and
     * IE_BOX_SHADOW both print box-shadow; when the output string matters, choose the constant by
     * its text, not its name.
     */
    BOX_SHADOW("filter"),
    BOTTOM("bottom"),
    CAPTION_SIDE("caption-side"),
    CLEAR("clear"),
    CLIP("clip"),
    CLIP_PATH("clip-path"),
    COLOR("color"),
    CONTENT("content"),
    COUNTER_INCREMENT("counter-increment"),
    COUNTER_RESET("counter-reset"),
    CURSOR("cursor"),
    DIRECTION("direction"),
    DISPLAY("display"),
    DROP_SHADOW("box-shadow"),
    EMPTY_CELLS("empty-cells"),
    FILL("fill"),
    FLEX_WRAP("flex-wrap"),
    FLOAT("float"),
    FONT("font"),
    FONT_FAMILY("font-family"),
    FONT_SIZE("font-size"),
    FONT_STRETCH("font-stretch"),
    FONT_STYLE("font-style"),
    FONT_VARIANT("font-variant"),
    FONT_WEIGHT("font-weight"),
    GAP("gap"),
    HEIGHT("height"),
    IE_BOX_SHADOW("box-shadow"),
    LEFT("left"),
    LETTER_SPACING("letter-spacing"),
    LINE_HEIGHT("line-height"),
    LIST_STYLE("list-style"),
    LIST_STYLE_IMAGE("list-style-image"),
    LIST_STYLE_POSITION("list-style-position"),
    LIST_STYLE_TYPE("list-style-type"),
    MARGIN("margin"),
    MARGIN_BOTTOM("margin-bottom"),
    MARGIN_LEFT("margin-left"),
    MARGIN_RIGHT("margin-right"),
    MARGIN_TOP("margin-top"),
    MAX_HEIGHT("max-height"),
    MAX_WIDTH("max-width"),
    MIN_HEIGHT("min-height"),
    MIN_WIDTH("min-width"),
    MOZ_FOCUS("-moz-outline-style"),
    OPACITY("opacity"),
    ORPHANS("orphans"),
    OUTLINE("outline"),
    OUTLINE_COLOR("outline-color"),
    OUTLINE_STYLE("outline-style"),
    OUTLINE_WIDTH("outline-width"),
    OVERLAY("overlay"),
    OVERFLOW("overflow"),
    OVERFLOW_X("overflow-x"),
    OVERFLOW_Y("overflow-y"),
    PADDING("padding"),
    PADDING_BOTTOM("padding-bottom"),
    PADDING_LEFT("padding-left"),
    PADDING_RIGHT("padding-right"),
    PADDING_TOP("padding-top"),
    PAGE_BREAK_AFTER("page-break-after"),
    PAGE_BREAK_BEFORE("page-break-before"),
    PAGE_BREAK_INSIDE("page-break-inside"),
    POINTER_EVENTS("pointer-events"),
    POSITION("position"),
    QUOTES("quotes"),
    RIGHT("right"),
    /**
     * These two use underscores rather than hyphens, so their text matches no CSS spelling.
     */
    SPACING_HORIZONTAL("spacing_horizontal"),
    SPACING_VERTICAL("spacing_vertical"),
    STROKE("stroke"),
    STROKE_WIDTH("stroke-width"),
    STROKE_DASHARRAY("stroke-dasharray"),
    //Used to give the stroke for path
    PATH_STROKE("path-stroke"),
    PATH_STROKE_WIDTH("path-stroke-width"),
    PATH_STROKE_DASHARRAY("path-stroke-dasharray"),
    STROKE_RADIUS("stroke-radius"),
    TABLE_LAYOUT("table-layout"),
    TEXT_ALIGN("text-align"),
    TEXT_DECORATION("text-decoration"),
    TEXT_INDENT("text-indent"),
    TEXT_SHADOW("text-shadow"),
    TEXT_TRANSFORM("text-transform"),
    TOP("top"),
    TRANSFORM("transform"),
    VERTICAL_ALIGN("vertical-align"),
    VISIBILITY("visibility"),
    WHITE_SPACE("white-space"),
    WIDTH("width"),
    WINDOWS("windows"),
    WORD_SPACING("word-spacing"),
    Z_INDEX("z-index"),
    //Used to set the property for the component to have Word-Wrapping in Text Component
    WORD_WRAP("word-wrap"),
    /**
     * Each rounded corner appears three times, in standard, -moz- and -webkit- spellings, with the
     * -moz- form naming the corner as topleft, topright and so on.
     */
    BORDER_TOP_LEFT_RADIUS("border-top-left-radius"),
	MOZ_BORDER_RADIUS_TOPLEFT("-moz-border-radius-topleft"),
	WEBKIT_BORDER_TOP_LEFT_RADIUS("-webkit-border-top-left-radius"),
	BORDER_TOP_RIGHT_RADIUS("border-top-right-radius"),
	MOZ_BORDER_RADIUS_TOPRIGHT("-moz-border-radius-topright"),
	WEBKIT_BORDER_TOP_RIGHT_RADIUS("-webkit-border-top-right-radius"),
	BORDER_BOTTOM_LEFT_RADIUS("border-bottom-left-radius"),
	MOZ_BORDER_RADIUS_BOTTOMLEFT("-moz-border-radius-bottomleft"),
	WEBKIT_BORDER_BOTTOM_LEFT_RADIUS("-webkit-border-bottom-left-radius"),
	BORDER_BOTTOM_RIGHT_RADIUS("border-bottom-right-radius"),
	MOZ_BORDER_RADIUS_BOTTOMRIGHT("-moz-border-radius-bottomright"),
	WEBKIT_BORDER_BOTTOM_RIGHT_RADIUS("-webkit-border-bottom-right-radius"),
	
	/**
	 * Rotation and transform keys overlap: IE_ROTATION_ANGLE and IE_TRANSFORM both print
	 * -ms-transform, the MOZ and WEBKIT pairs likewise share their prefixed text, and
	 * ROTATION_ANGLE prints transform like TRANSFORM.
	 */
	IE_ROTATION_ANGLE("-ms-transform"),
	MOZ_ROTATION_ANGLE("-moz-transform"),
	WEBKIT_ROTATION_ANGLE("-webkit-transform"),
	ROTATION_ANGLE("transform"),
	/**
	 * The text rotationdeg is not a CSS property name.
	 */
	ROTATION_DEG("rotationdeg"),
	IE8_FILTER("-ms-filter"),
	IE7_FILTER("filter"),
	WEBKIT_TRANSFORM("-webkit-transform"),
	IE_TRANSFORM("-ms-transform"),
	MOZ_TRANSFORM("-moz-transform"),
	
	TRANSFORM_ORIGIN("transform-origin"),
    WEBKIT_TRANSFORM_ORIGIN("-webkit-transform-origin"),
    IE_TRANSFORM_ORIGIN("-ms-transform-origin"),
    MOZ_TRANSFORM_ORIGIN("-moz-transform-origin"),

	WEBKIT_OVERFLOW("-webkit-overflow-scroll"),
	/**
	 * The suffixed gradient keys add a tag after # to background-image, so each variant's text
	 * differs from BACKGROUND_IMAGE; for example WEBKIT_BACKGROUND_GRADIENT_SUFFIXED prints
	 * background-image#wk.
	 */
	MOZILLA_BACKGROUND_GRADIENT_SUFFIXED("background-image#moz"),
	WEBKIT_BACKGROUND_GRADIENT_SUFFIXED("background-image#wk"),
	WEBKIT_OLD_BACKGROUND_GRADIENT_SUFFIXED("background-image#old"),
	OPERA_BACKGROUND_GRADIENT_SUFFIXED("background-image#op"),

	/**
	 * These unsuffixed gradient constants, together with BACKGROUND_GRADIENT and BACKGROUND_IMAGE,
	 * all print background-image, so only the enum constant tells them apart.
	 */
	MOZILLA_BACKGROUND_GRADIENT("background-image"),
	WEBKIT_BACKGROUND_GRADIENT("background-image"),
	WEBKIT_OLD_BACKGROUND_GRADIENT("background-image"),
	OPERA_BACKGROUND_GRADIENT("background-image"),
	/**
	* PIE new background-gradient attribute
	*/
	PIE_BACKGROUND_GRADIENT("-pie-background"),

	/**
	* The background-gradient property.
	*/
	BACKGROUND_GRADIENT("background-image"),

	/**
	* CSS3 Draft spec background-gradient property
	*/
	BACKGROUND_GRADIENT_SUFFIXED("background-image#draft"),

	/**
	 * VML polyline rotation
	 */
	VML_ROTATION_DEGREES("rotation"),

	/**
	 * Pie poll
	 */
	PIE_POLL("-pie-poll"),

	/**
	 * SVGlets background.
	 */
	SVG_BACKGROUND("svgBackground"),

	/**
	 * The text width-unit and height-unit is not a CSS property name.
	 */
	WIDTH_UNIT("width-unit"),
	HEIGHT_UNIT("height-unit"),
	/**
	 * Line highlight border color
	 */
	LINE_BORDER_COLOR("border-color"),
	/**
	 * Line highlight border style
	 */
	LINE_BORDER_STYLE("border-style"),
	/**
	 * Line highlight border width
	 */
	LINE_BORDER_WIDTH("border-width"),
	
    /* Used for selecting styles when alternate styles are set */
    BACKGROUND_ODD("odd"),
	/**
	 * BACKGROUND_ODD and BACKGROUND_EVEN carry the bare words odd and even rather than property
	 * names.
	 */
	BACKGROUND_EVEN("even"),
	//Used to set the Margin Of The Inner Container
    ITEM_MARGIN("padding"),
    /**
     * These print the same padding text as PADDING_TOP and the other padding keys, so they differ
     * from them only as map keys.
     */
    ITEM_MARGIN_TOP("padding-top"),
    ITEM_MARGIN_LEFT("padding-left"),
    ITEM_MARGIN_RIGHT("padding-right"),
    ITEM_MARGIN_BOTTOM("padding-bottom"),
    
    /**For Creating BoxSizing Css Properties*/    
    BOX_SIZING("box-sizing"),
    
    STROKE_JOIN_PROPERTY("stroke-join"),
    STROKE_CAP_PROPERTY("stroke-cap"),
    /**
     * For SVG
     */
    BLENDING_MODE("mix-blend-mode"),
    /**
     * EFFECTS prints filter and PATH_EFFECTS path-filter, the same path- pairing used for
     * backgrounds and strokes.
     */
    EFFECTS("filter"),
    PATH_EFFECTS("path-filter"),
    INNER_SHADOW("inner-shadow"),
    /** The image a canvas renders of an element's look (an exported gradient's fallback). */
    GENERATED_IMAGE("generated-image");
 

    /**
     * Set once by the constructor; nothing in the enum reassigns it.
     */
    private String property;

    /**
     * Enum constructors are implicitly private; each constant above passes its text here when the
     * enum class initializes.
     */
    private StyleProperty(String property) {
        this.property = property;
    }

    /**
     * Returns the stored text, not the identifier, so string concatenation yields background-color
     * for BACKGROUND_COLOR while name() still yields BACKGROUND_COLOR.
     */
    @Override
    public String toString() {
        return property;
    }
    
}
