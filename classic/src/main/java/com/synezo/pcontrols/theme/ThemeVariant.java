/*
 * Enumerates the six variants that Theme.getVariant and getCompositeStyle return.
 */
package com.synezo.pcontrols.theme;

public enum ThemeVariant {
    DARK, LIGHT, ULTRALIGHT, HC_DARK, ULTRALIGHT_EVENTS, WHITE
}
