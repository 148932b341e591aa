package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

/**
 * The possible states of a single palette
 */
public enum PaletteState {
    /**
     * Reordering these constants changes their ordinal() values and values() order.
     */
    HIDDEN, PINNED_OPEN, COLLAPSED, EXPANDED;
}
