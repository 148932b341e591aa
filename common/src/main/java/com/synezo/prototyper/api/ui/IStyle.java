package com.synezo.prototyper.api.ui;

import java.util.Map;

/**
 * Properties are keyed by the StyleProperty enum and stored as text. The constants below are
 * ready-made CSS value strings.
 */
public interface IStyle {

    public static final String ABSOLUTE = "absolute";

    public static final String AUTO = "auto";

    public static final String BLACK = "#000000";

    public static final String BOLD = "bold";

    public static final String DASHED = "dashed";

    public static final String DOTTED = "dotted";

    public static final String HIDDEN = "hidden";

    public static final String INLINE = "inline";

    public static final String ITALIC = "italic";

    public static final String LINETHROUGH = "line-through";

    public static final String MIDDLE = "middle";

    public static final String NO_REPEAT = "no-repeat";

    public static final String NONE = "none";

    public static final String NORMAL = "normal";

    public static final String NOWRAP = "nowrap";

    /**
     * This is a string, not a number, because every style value is kept as text.
     */
    public static final String ON_TOP_INDEX = "100";

    /**
     * The unit is part of the string, so these values are stored whole.
     */
    public static final String PERCENT_100 = "100%";

    public static final String PERCENTAGE = "%";

    public static final String PIXEL = "px";

    public static final String POINT = "pt";

    public static final String RELATIVE = "relative";

    public static final String FIXED = "fixed";

    public static final String REPEAT = "repeat";

    public static final String REPEAT_X = "repeat-x";

    public static final String REPEAT_Y = "repeat-y";

    public static final String SCROLL = "scroll";

    public static final String SOLID = "solid";

    public static final String TRANSPARENT = "transparent";

    public static final String TOP = "top";

    public static final String UNDERLINE = "underline";

    public static final String WHITE = "#ffffff";

    public static final String WRAP = "wrap";

    public static final String ZERO_PX = "0px";

    public static final String TOUCH = "touch";
    /**
    * Returns a clone of the current style with the odd pijama effect applied.
    */
     public IStyle getOddPijama();

    /**
    * Returns a clone of the current style with the even pijama effect applied.
    */

    public IStyle getEvenPijama();

    /**Add the new property to style properties
     * @param key the property type
     * @param value the property value
     */
     void add(StyleProperty key, String value);
    /**
    * @return the style's internal properties map
    */
    public  Map<StyleProperty, String> getProperties();
    /**
     * getProperty returns raw text, and the typed getters below parse it.
     */
    public  String getProperty(StyleProperty key);
    /**
     * The Integer is boxed, so it can report a missing or unparsable value. The double variant has
     * no such channel.
     */
    public  Integer getPropertyAsInteger(StyleProperty key);
    public  double getPropertyAsDouble(StyleProperty key);
}
