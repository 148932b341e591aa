package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

/**
 * The ways a palette can be shown: as a list of texts or as a grid of images.
 */
public enum ViewMode {
    LIST_TEXT, GRID_IMAGE;

    /**
     * Needs an exact, case-sensitive constant name. Null or unknown names fall back to LIST_TEXT.
     */
    public static ViewMode getViewMode(String viewName){
        for(ViewMode viewMode:values()){
            if(viewMode.toString().equals(viewName)){
                return viewMode;
            }
        }
        return LIST_TEXT;
    }
}
