/*
 * Kinds of palette entry, matched against the lists held by each PaletteConfig constant.
 */
package com.synezo.pcontrols.pcombo;

public enum PaletteItemType {
    TRANSPARENT, GRADIENT, COLOR, NOEYEDROPPER;
}
