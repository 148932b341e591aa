/*
 * Supplies the colour set ContrastBase.forContrast builds for NORMAL, with each role read straight
 * from a static ThemeResources field and nothing computed. Unlike the other two sets, base,
 * background and foreground are three separate fields, so ContrastBase's derived roles split here:
 * getColor and getMenuBackground give baseColor; getPanelColor, getTextBackground and both edge
 * strips give normalBackgroundColor; and getSelectedForeground gives normalForegroundColor.
 */
package com.synezo.pcontrols.theme;

import org.eclipse.swt.graphics.Color;

/**
 * Alternate background returns the same normalForegroundColor as the foreground. Pressed
 * returns normalBackgroundColor, the background color itself.
 */
public class NormalColors extends ContrastBase {

    @Override
    public Color getBaseColor() {
        return ThemeResources.baseColor;
    }

    @Override
    public Color getBackgroundColor() {
        return ThemeResources.normalBackgroundColor;
    }

    @Override
    public Color getForegroundColor() {
        return ThemeResources.normalForegroundColor;
    }

    @Override
    public Color getBorderColor() {
        return ThemeResources.normalBorderColor;
    }

    @Override
    public Color getSelectionColor() {
        return ThemeResources.normalSelectionColor;
    }

    @Override
    public Color getAltBackgroundColor() {
        return ThemeResources.normalForegroundColor;
    }

    /**
     * Highlight, shadow and accent share hoverColor, which the hover role itself also uses.
     */
    @Override
    public Color getHighlightColor() {
        return ThemeResources.hoverColor;
    }

    @Override
    public Color getShadowColor() {
        return ThemeResources.hoverColor;
    }

    @Override
    public Color getAccentColor() {
        return ThemeResources.hoverColor;
    }

    @Override
    public Color getSeparatorColor() {
        // The separator reads inputColor, the same field WhiteContrastColors uses for its
        // separators.
        return ThemeResources.inputColor;
    }

    @Override
    public Color getTextColor() {
        return ThemeResources.normalTextColor;
    }

    @Override
    public Color getDisabledColor() {
        return ThemeResources.normalDisabledColor;
    }

    @Override
    public Color getHoverColor() {
        return ThemeResources.hoverColor;
    }

    @Override
    public Color getPressedColor() {
        return ThemeResources.normalBackgroundColor;
    }

    @Override
    public Color getFocusColor() {
        return ThemeResources.normalFocusColor;
    }

    @Override
    public Color getLinkColor() {
        // The link role reads contrastLinkColor, the same field HighContrastColors returns for
        // links.
        return ThemeResources.contrastLinkColor;
    }

    @Override
    public Color getSubduedColor() {
        return ThemeResources.subduedColor;
    }

    @Override
    public Color getErrorColor() {
        // Error and subdued both return the subduedColor field, so the two roles yield the same
        // Color object in this mode.
        return ThemeResources.subduedColor;
    }
}
