package com.synezo.pcontrols.theme;

import org.eclipse.swt.graphics.Color;

/**
 * Contrast colors for White skin.
 *
 */
public class WhiteContrastColors extends ContrastBase {

    /**
     * Base, background, foreground, alternate background, highlight and shadow all return
     * whiteColor, the same field WhiteSkin uses for its background.
     */
    @Override
    public Color getBaseColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getBackgroundColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getForegroundColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getBorderColor() {
        return ThemeResources.tabHoverColor;
    }

    @Override
    public Color getSelectionColor() {
        return ThemeResources.surfaceColor;
    }

    @Override
    public Color getAltBackgroundColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getHighlightColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getShadowColor() {
        return ThemeResources.whiteColor;
    }

    /**
     * Separator uses inputColor, as NormalColors does.
     */
    @Override
    public Color getSeparatorColor() {
        return ThemeResources.inputColor;
    }

    @Override
    public Color getTextColor() {
        return ThemeResources.whiteTextColor;
    }

    /**
     * Disabled, hover and accent share lineColor.
     */
    @Override
    public Color getDisabledColor() {
        return ThemeResources.lineColor;
    }

    @Override
    public Color getHoverColor() {
        return ThemeResources.lineColor;
    }

    @Override
    public Color getPressedColor() {
        return ThemeResources.markerColor;
    }

    @Override
    public Color getFocusColor() {
        return ThemeResources.textColor;
    }

    /**
     * Subdued and error share whiteSubduedColor.
     */
    @Override
    public Color getSubduedColor() {
        return ThemeResources.whiteSubduedColor;
    }

    /**
     * Link returns panelColor, the field HighContrastColors uses for its background roles.
     */
    @Override
    public Color getLinkColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getErrorColor() {
        return ThemeResources.whiteSubduedColor;
    }

    @Override
    public Color getAccentColor() {
        return ThemeResources.lineColor;
    }

}
