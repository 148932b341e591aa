/*
 * Central palette of JavaFX colors and two numeric constants, all public static final. The colors
 * are parsed from hex strings by Color.web once, when the class initializes, and a malformed
 * string would fail there. Base colors run mostly from darker to lighter, and semantic tones
 * follow. The role constants reuse base colors by reference, so changing a base value also changes
 * every role that points to it.
 */
package com.synezo.utils;

import javafx.scene.paint.Color;

/**
 * Holds only static fields, so an instance created through the implicit constructor carries no
 * state.
 */
public class ThemeColors {

  // ***********************************************************************
  // ************************* GENERAL COLORS ******************************
  // ***********************************************************************

   //  *************** Base colors ***************
    public static final Color darkestBackground = Color.web("#121212");
    /**
     * Six-digit hex strings give fully opaque colors.
     */
    public static final Color darkBackground = Color.web("#1E1E1E");
    public static final Color darkPanel = Color.web("#232527");
    public static final Color panelBackground = Color.web("#2B2B2B");
    public static final Color toolbarBackground = Color.web("#2F3134");
    public static final Color borderDark = Color.web("#333333");
    public static final Color borderMid = Color.web("#3E4044");
    /**
     * hoverBackground sits between toolbarBackground and borderMid in darkness, so the list order
     * here is not strictly by lightness.
     */
    public static final Color hoverBackground = Color.web("#37393C");
    public static final Color selectionBackground = Color.web("#474A50");
    public static final Color inputBackground = Color.web("#484A4F");
    public static final Color secondaryBorder = Color.web("#4D5157");
    public static final Color disabledBorder = Color.web("#55585A");
    public static final Color separator = Color.web("#56585B");
    public static final Color mutedText = Color.web("#5F6568");
    public static final Color dimText = Color.web("#6F7274");
    /**
     * dimTextAlt differs from dimText only in green and blue (75 and 79 against 72 and 74).
     */
    public static final Color dimTextAlt = Color.web("#6F7579");
    public static final Color subtleText = Color.web("#82888C");
    public static final Color lightGray = Color.web("#ABB0B3");
    public static final Color paleGray = Color.web("#CDD3D6");
    /**
     * paleGrayAlt differs from paleGray by a single step in red, CE against CD.
     */
    public static final Color paleGrayAlt = Color.web("#CED3D6");
    public static final Color lightBorder = Color.web("#D9D9D9");
    public static final Color lightPanel = Color.web("#E4E7EB");
    public static final Color lightBackground = Color.web("#E9E9E9");
    public static final Color lighterBackground = Color.web("#F2F2F2");
    public static final Color paper = Color.web("#F4F4F4");
    public static final Color canvas = Color.web("#F6F7F8");
    public static final Color whiteSmoke = Color.web("#F7F7F7");
    /**
     * Eight-digit form: the last two hex digits are alpha, and CC is 204/255, or 0.8 opacity, over
     * the same RGB as canvas.
     */
    public static final Color translucentCanvas = Color.web("#F6F7F8CC");
    public static final Color white = Color.web("#FFFFFF");

    // ***************** Semantic tones *******************
    public static final Color errorRed = Color.web("#F24541");
    /**
     * Semantic tones are saturated, unlike the neutral grays above.
     */
    public static final Color accentBlue = Color.web("#0099FF");
    public static final Color lightBlue = Color.web("#7FCCFF");
    public static final Color highlightYellow = Color.web("#FDE800");
    /**
     * The colour a desaturated icon is painted with.
     */
    public static final Color iconTint = subtleText;

    // ***************** Theme roles *******************
    /**
     * Text colour of the controls in the DARK theme.
     */
    public static final Color DARK_TEXT = paleGray;
    /**
     * Text colour of the controls in the LIGHT theme.
     */
    public static final Color LIGHT_TEXT = toolbarBackground;
    /**
     * Text colour of the controls in the CONTRAST theme, the theme that is neither DARK nor LIGHT.
     */
    public static final Color FALLBACK_TEXT = white;
    /**
     * Background behind the shadow preview.
     */
    public static final Color PREVIEW_BACKGROUND = Color.web("#E0E2E3");

    // ***********************************************************************
    // ************************* SHARED VALUES ******************************
    // ***********************************************************************
    public static final double negativeOffset = -2.0;
    /**
     * Stored as a plain double with no unit, so its meaning comes from where it is read.
     */
    public static final double defaultSize = 13.0;

}
