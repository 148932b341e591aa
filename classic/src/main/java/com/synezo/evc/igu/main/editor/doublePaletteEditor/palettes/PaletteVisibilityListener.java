/*
 * Declares two no-argument callbacks, onShow and onHide, for visibility changes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

public interface PaletteVisibilityListener {

    public void onShow();

    public void onHide();
}
