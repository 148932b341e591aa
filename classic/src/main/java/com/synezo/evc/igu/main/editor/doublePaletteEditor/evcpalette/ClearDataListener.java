package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

/**
 * A palette whose selection and drawer state can be cleared, as the widgets palette does for each
 * of its library palettes when its view is reset.
 */
public interface ClearDataListener {

    /**
     * Clears the palette's selection and drawer state.
     */
    void clearData();
}
