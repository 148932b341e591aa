/*
 * Identifies which widget collection a palette drawer shows.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

public enum PaletteSource {
    MY_UI_WIDGETS,
    UI_WIDGETS,
    SHARED_WIDGETS,
    SCENARIO_WIDGETS,
    EXPRESSIONS;
}
