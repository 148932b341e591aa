package com.synezo.pcontrols.theme;

import java.util.HashMap;

import org.eclipse.swt.graphics.Color;

/**
 * Base class for contrast color sets.
 *
 */
public abstract class ContrastBase {
    private static HashMap<ContrastMode, ContrastBase> contrastCache = new HashMap<ContrastMode, ContrastBase>();

    /**
     * Returns one shared instance per mode, created on first request and cached. A mode with no
     * case caches and returns null. A null mode throws NullPointerException at the switch.
     */
    public static ContrastBase forContrast(ContrastMode mode) {
        if (contrastCache.containsKey(mode)) {
            return contrastCache.get(mode);
        }
        ContrastBase c = null;
        switch (mode) {
            case NORMAL:
                c = new NormalColors();
                break;
            case HIGH_CONTRAST:
                c = new HighContrastColors();
                break;
            case WHITE:
                c = new WhiteContrastColors();
                break;
        }
        contrastCache.put(mode, c);
        return c;
    }

    /**
     * Subclasses return a ThemeResources field for each role, and several roles may share one
     * Color.
     */
    public abstract Color getBaseColor();

    public abstract Color getBackgroundColor();

    public abstract Color getForegroundColor();

    public abstract Color getBorderColor();

    public abstract Color getSelectionColor();

    public abstract Color getAltBackgroundColor();

    public abstract Color getHighlightColor();

    public abstract Color getShadowColor();

    public abstract Color getAccentColor();

    public abstract Color getSeparatorColor();

    public abstract Color getTextColor();

    public abstract Color getDisabledColor();

    public abstract Color getHoverColor();

    public abstract Color getPressedColor();

    public abstract Color getFocusColor();

    public abstract Color getSubduedColor();

    public abstract Color getLinkColor();

    public abstract Color getErrorColor();

    /**
     * The mode's colour for toolbar containers and the controls laid on them: its base colour.
     */
    public Color getColor() {
        return getBaseColor();
    }

    /**
     * The mode's colour for palette and panel bodies: its background colour.
     */
    public Color getPanelColor() {
        return getBackgroundColor();
    }

    /**
     * The mode's colour for menu bars: the colour of toolbar containers.
     */
    public Color getMenuBackground() {
        return getColor();
    }

    /**
     * The mode's colour for menu entry labels: its text colour.
     */
    public Color getMenuTextColor() {
        return getTextColor();
    }

    /**
     * The mode's colour for the menu entry label under the mouse: its foreground colour.
     */
    public Color getMenuHoverTextColor() {
        return getForegroundColor();
    }

    /**
     * The mode's colour for text laid on palette bodies: the panel colour.
     */
    public Color getTextBackground() {
        return getPanelColor();
    }

    /**
     * The mode's colour for palettes of the variant that takes the contrast background: its
     * background colour.
     */
    public Color getContrastBackground() {
        return getBackgroundColor();
    }

    /**
     * The mode's colour for the edge strip a dragged palette is over: its highlight colour.
     */
    public Color getDropColor() {
        return getHighlightColor();
    }

    /**
     * The mode's colour for the edge strips above and below a palette container at rest: the
     * panel colour, as the container paints them.
     */
    public Color getTopEdgeColor() {
        return getPanelColor();
    }

    public Color getBottomEdgeColor() {
        return getPanelColor();
    }

    /**
     * The mode's colour for the label of the chosen entry on a toolbar container: its
     * foreground colour, as the menu entry under the mouse.
     */
    public Color getSelectedForeground() {
        return getForegroundColor();
    }

    /**
     * The mode's colour for the labels of the other entries on a toolbar container: its text
     * colour, as the menu entry labels.
     */
    public Color getUnselectedForeground() {
        return getTextColor();
    }
}
