/*
 * Holds the fixed colours of the palette widgets and ThemeColors sets that pick one colour per
 * ThemeType. Every constant is built once at class initialisation, from 0-255 channel values
 * through fromRgb, from hex strings, or from the shared accent colours.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.pcontrols.theme.ThemeType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.util.Pair;

public class PaletteColors {

    public static class ThemeColors {
        private HashMap<ThemeType, Color> colorsByTheme = new HashMap<>();

        private Color defaultColor;

        public ThemeColors(Color defaultColor) {
            this.defaultColor = defaultColor;
        }

        /**
         * The first pair's colour becomes the fallback, so list order matters; DARK comes first in
         * every set here. An empty list throws from get(0), and a repeated theme keeps its last
         * colour.
         */
        public ThemeColors(List<Pair<ThemeType, Color>> colorsByTheme) {
            defaultColor = colorsByTheme.get(0).getValue();
            colorsByTheme.forEach(e -> this.colorsByTheme.put(e.getKey(), e.getValue()));
        }

        public Color getColor(ThemeType themeType) {
            // A theme without an entry, null included, gets the fallback colour.
            return colorsByTheme.containsKey(themeType) ? colorsByTheme.get(themeType) : defaultColor;
        }
    }

    /**
     * Scales 0-255 channels to the 0-1 range Color expects and makes the colour fully opaque; for
     * example, 51 becomes 0.2. Values outside 0-255 make the Color constructor throw.
     */
    public static Color fromRgb(double r, double g, double b) {
        return new Color(r/255.0d, g/255.0d, b/255.0d, 1.0d);
    }

    private static Color fromRgba(double r, double g, double b, double opacity) {
        // Only the colour channels are scaled; opacity is passed already in the 0-1 range.
        return new Color(r/255.0d, g/255.0d, b/255.0d, opacity);
    }

    private static Color withOpacity(Color c, double opacity) {
        // Keeps the colour's channels and replaces only its alpha.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity);
    }

    public static final ThemeColors LABEL_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, fromRgb(206, 211, 214)),
            new Pair<>(ThemeType.LIGHT, fromRgb(71,73,72)),
            new Pair<>(ThemeType.CONTRAST, fromRgb(228,231,235))
    ));
    public static final ThemeColors ICON_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, fromRgb(228,231,235)),
            new Pair<>(ThemeType.LIGHT, fromRgb(130,136,140)),
            new Pair<>(ThemeType.CONTRAST, fromRgb(130,136,140))
    ));
    public static final ThemeColors BORDER_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, fromRgb(206, 211, 214)),
            new Pair<>(ThemeType.LIGHT, fromRgb(71,73,72)),
            new Pair<>(ThemeType.CONTRAST, fromRgb(228,231,235))
    ));
    public static final ThemeColors HOVER_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, fromRgb(228,231,235)),
            new Pair<>(ThemeType.LIGHT, fromRgb(71,73,72)),
            new Pair<>(ThemeType.CONTRAST, fromRgb(228,231,235))
    ));
    public static final ThemeColors SHADOW_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, fromRgb(50, 53, 56)),
            new Pair<>(ThemeType.LIGHT, fromRgb(250,250,250)),
            new Pair<>(ThemeType.CONTRAST, fromRgb(15,15,15))
    ));

    /**
     * A single colour for every theme, not a ThemeColors set.
     */
    public static final Color DISABLED_COLOR = fromRgb(171, 176, 179);
    public static final ThemeColors PANEL_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, fromRgb(228,231,235)),
            new Pair<>(ThemeType.LIGHT, fromRgb(250,250,250)),
            new Pair<>(ThemeType.CONTRAST, fromRgb(228,231,235))
    ));

    /**
     * Holds the same colour as ACCENT_COLOR; DropIndicator paints its markers with it.
     */
    public static final Color BASE_COLOR = com.synezo.utils.ThemeColors.accentBlue;
    /**
     * The accent blue at 15% opacity (alpha 0.15).
     */
    public static final Color BASE_SOFT_COLOR = withOpacity(com.synezo.utils.ThemeColors.accentBlue, 0.15);
    public static final Color BASE_ALT_COLOR = com.synezo.utils.ThemeColors.lightBlue;

    /**
     * Built from hex strings; a theme outside these three falls back to the DARK value.
     */
    public static final ThemeColors CODE_COLORS = new ThemeColors(Arrays.asList(
            new Pair<>(ThemeType.DARK, Color.web("#1E1E1E")),
            new Pair<>(ThemeType.LIGHT, Color.web("#484A4F")),
            new Pair<>(ThemeType.CONTRAST, Color.web("#1E1E1E"))
    ));

    public static final Color ACCENT_COLOR = com.synezo.utils.ThemeColors.accentBlue;
    public static final Color SELECTION_COLOR = Color.web("#7FCCFF");

    public static final Color PRIMARY_TEXT_COLOR = Color.web("#484A4F");
}
