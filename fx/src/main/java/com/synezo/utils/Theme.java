package com.synezo.utils;

import javafx.scene.paint.Color;

/**
 * Colours the canvas viewer paints with directly: rulers, handles, outlines and feedback labels.
 * Most are taken from the shared palette in ThemeColors and ColorPalette, so the canvas matches
 * the controls around it. JavaFX Color is immutable, so the fields can be handed out freely.
 */
public class Theme {

    // ***************** Selection and handles *******************
    /** Stroke and fill of the non-solid resize handles: the accent blue of selections. */
    public static final Color ACCENT_COLOR = ThemeColors.accentBlue;
    /** Stroke of the selection handles; the same accent blue. */
    public static final Color line = ACCENT_COLOR;
    /** Fill of a handle that is not highlighted; a highlighted handle is white. */
    public static final Color INACTIVE_FILL = ThemeColors.paleGray;

    // ***************** Image placeholder *******************
    /** Frame and diagonals of a highlighted image placeholder. */
    public static final Color highlightColor = ThemeColors.accentBlue;
    /** Frame and diagonals of an image placeholder that is not highlighted. */
    public static final Color defaultColor = ThemeColors.lightGray;

    // ***************** Canvas text and outlines *******************
    /** Text of the record badges and of the container tip: a mid gray that reads on light and dark. */
    public static final Color TEXT_COLOR = ThemeColors.subtleText;
    /** Text of the resolution label above a device canvas. */
    public static final Color TEXT_FILL = TEXT_COLOR;
    /** Strokes of a device frame drawn around the canvas. */
    public static final Color OUTLINE_COLOR = ThemeColors.lightGray;

    // ***************** Feedback labels (on a dark gray box) *******************
    /** Titles and values of a readout box. */
    public static final Color FEEDBACK_TEXT = ThemeColors.paleGray;
    /** The "#" before a colour value. */
    public static final Color MUTED_TEXT = ThemeColors.subtleText;
    /** A colour value. */
    public static final Color PRIMARY_TEXT = ThemeColors.white;

    // ***************** Rulers, one set per theme variant *******************
    public static final Color LIGHT_BACKGROUND = ThemeColors.lightBackground;
    public static final Color DARK_BACKGROUND = ColorPalette.DIAL_BACKGROUND;
    /** The high-contrast ruler is darker than the dark one. */
    public static final Color CONTRAST_BACKGROUND = Color.web("#242424");
    /** Ticks on the light and on the high-contrast ruler. */
    public static final Color LIGHT_LINE = ThemeColors.dimText;
    /** Ticks on the dark ruler. */
    public static final Color DARK_LINE = ColorPalette.DIAL_LINE;
    public static final Color LIGHT_TEXT = ColorPalette.lightThemeIconColor;
    public static final Color DARK_TEXT = ColorPalette.darkThemeIconColor;
}
