package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

/**
 * The positions where tabs are located, each one with its integer value.
 */
enum TabPlacement {
    TAB(1), BOTTOM(2), OTHER(0);

    /**
     * Values must stay unique because fromValue returns the first match.
     */
    protected int value;

    /**
     * Stores the integer value of the position of the tab
     *
     * @param pValue the integer value that represents the position
     */
    TabPlacement(int pValue) {
        this.value = pValue;
    }


    /**
     * Obtains the position that is represented by the specified integer
     * value
     *
     * @param pValue the integer value to be processed
     * @return the panel position that corresponds with that value
     */
    protected static TabPlacement fromValue(int pValue) {
        // 1 gives TAB and 2 gives BOTTOM. Any other value, including 0, gives OTHER.
        for (TabPlacement tp : values()) {
            if (tp.value == pValue) {
                return tp;
            }
        }
        return OTHER;
    }

}
