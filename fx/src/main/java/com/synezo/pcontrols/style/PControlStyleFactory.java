/*
 * Hands out one shared PControlStyle per style type. Each style is created on first request and
 * cached in a static map. Later calls therefore return the same instance: GENERAL with height 21,
 * or WIDE with height 27.
 */
package com.synezo.pcontrols.style;

import java.util.HashMap;

public class PControlStyleFactory {
    public enum PControlStyleType {
        GENERAL, WIDE
    }

    private static HashMap<PControlStyleType, PControlStyle> styleCache = new HashMap<>();

    public static PControlStyle getStyle(PControlStyleType type) {
        if(styleCache.containsKey(type)) {
            return styleCache.get(type);
        }

        PControlStyle style = null;
        switch(type) {
            case GENERAL:
                style = new GeneralPControlStyle();
                break;
            case WIDE:
                style = new WidePControlStyle();
                break;
        }
        styleCache.put(type, style);
        return style;
    }
}
