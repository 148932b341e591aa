/*
 * Enumerates three contrast modes; ThemeResources documents colours per mode.
 */
package com.synezo.pcontrols.theme;

public enum ContrastMode {
    NORMAL, HIGH_CONTRAST, WHITE
}
