/*
 * Plain holder with public fields that groups a popup panel paired with an integer, lists of
 * message strings, a menu position and a menu size; the constructor only stores the four values
 * given.
 */
package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.util.Pair;

import java.util.List;

public class PaletteData {

    public Pair<PalettePopupPanel, Integer> item;

    public List<List<String>> messageLists;

    public Position menuContext;

    public Size menuSize;

    public PaletteData(Pair<PalettePopupPanel, Integer> item, List<List<String>> messageLists,
                    Position menuContext, Size menuSize) {
        super();
        this.item = item;
        this.messageLists = messageLists;
        this.menuContext = menuContext;
        this.menuSize = menuSize;
    }

}
