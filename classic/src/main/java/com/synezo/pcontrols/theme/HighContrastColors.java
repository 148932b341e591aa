/*
 * Supplies the colour set that ContrastBase.forContrast builds for HIGH_CONTRAST, mapping each
 * abstract role straight to a static ThemeResources colour. Base, background, foreground,
 * selection and alternate background all return panelColor, so the derived roles in ContrastBase
 * collapse onto it too; for example getMenuBackground goes through getColor and getBaseColor and
 * ends at panelColor.
 */
package com.synezo.pcontrols.theme;

import org.eclipse.swt.graphics.Color;

public class HighContrastColors extends ContrastBase {

    @Override
    public Color getBaseColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getBackgroundColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getForegroundColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getBorderColor() {
        return ThemeResources.contrastBorderColor;
    }

    @Override
    public Color getSelectionColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getAltBackgroundColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getHighlightColor() {
        // contrastHighlightColor also serves shadow, accent and disabled, and, through
        // ContrastBase.getDropColor, the strip under a dragged palette.
        return ThemeResources.contrastHighlightColor;
    }

    @Override
    public Color getShadowColor() {
        return ThemeResources.contrastHighlightColor;
    }

    @Override
    public Color getAccentColor() {
        return ThemeResources.contrastHighlightColor;
    }

    @Override
    public Color getSeparatorColor() {
        return ThemeResources.contrastSeparatorColor;
    }

    @Override
    public Color getTextColor() {
        // ContrastBase.getMenuTextColor and getUnselectedForeground both resolve to this colour.
        return ThemeResources.contrastTextColor;
    }

    @Override
    public Color getDisabledColor() {
        return ThemeResources.contrastHighlightColor;
    }

    @Override
    public Color getHoverColor() {
        return ThemeResources.contrastHoverColor;
    }

    @Override
    public Color getPressedColor() {
        // Pressed shares contrastBorderColor with the border role, just as focus shares
        // subduedColor with the subdued role.
        return ThemeResources.contrastBorderColor;
    }

    @Override
    public Color getFocusColor() {
        return ThemeResources.subduedColor;
    }

    @Override
    public Color getSubduedColor() {
        return ThemeResources.subduedColor;
    }

    @Override
    public Color getLinkColor() {
        return ThemeResources.contrastLinkColor;
    }

    @Override
    public Color getErrorColor() {
        return ThemeResources.fillColor;
    }

}
