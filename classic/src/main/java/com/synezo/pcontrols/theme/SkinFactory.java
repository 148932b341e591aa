/*
 * Hands out one Theme per ThemeVariant, building it on the first request and keeping it in a
 * static map so that later calls return the same instance.
 */
package com.synezo.pcontrols.theme;

import java.util.HashMap;

/**
 * Factory for theme instances.
 */
public class SkinFactory {

    private static HashMap<ThemeVariant, Theme> skinCache = new HashMap<ThemeVariant, Theme>();

    public static Theme forSkin(ThemeVariant skin) {
        if (skinCache.containsKey(skin)) {
            return skinCache.get(skin);
        }
        Theme theme = null;
        // A null skin throws NullPointerException at this switch. A variant with no case leaves
        // theme null, and that null is cached and then returned on every later call.
        switch (skin) {
            case DARK:
                theme = new DarkTheme();
                break;
            case LIGHT:
                theme = new LightTheme();
                break;
            case ULTRALIGHT:
                theme = new UltraLightTheme();
                break;
            case HC_DARK:
                theme = new HighContrastDarkTheme();
                break;
            case ULTRALIGHT_EVENTS:
                theme = new UltraLightEventsTheme();
                break;
            case WHITE:
                theme = new WhiteSkin();
                break;
        }
        skinCache.put(skin, theme);
        return theme;
    }

}
