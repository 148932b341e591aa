package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection;

/**
 * A properties palette section shown for a selection of several elements. Implementations are
 * nodes that the palette inserts in its content box and releases when the selection changes.
 */
public interface MultiSelectionCompo {

    /**
     * Lets go of the selection held by the section before the palette removes it.
     */
    void release();
}
