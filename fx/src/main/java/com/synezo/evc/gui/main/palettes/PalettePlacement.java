package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.util.Pair;

/**
 * Where a palette stood when it was hidden, tried in this order on restore: its folder and tab
 * index, its docked side and folder index, its popup data; weight is its folder's sash weight.
 * Its fields are public and stored as given.
 */
public class PalettePlacement {

    public Pair<PaletteFolder, Integer> folderSlot;

    public Pair<Editor.SIDE, Integer> sideSlot;

    public PaletteData popupData;

    public double weight;

    public PalettePlacement(Pair<PaletteFolder, Integer> folderSlot, Pair<Editor.SIDE, Integer> sideSlot,
                            PaletteData popupData, double weight) {
        this.folderSlot = folderSlot;
        this.sideSlot = sideSlot;
        this.popupData = popupData;
        this.weight = weight;
    }
}
