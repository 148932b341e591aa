/*
 * Takes an icon path for a MenuItemPalette: null or empty text clears the icon, and otherwise only
 * a path whose image loads is stored. Each change fires "Operation".
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.swtwidgets.TextCallback;

class TextValueListener implements TextCallback {
    final MenuItemPalette palette;

    TextValueListener(MenuItemPalette palette) {
        this.palette = palette;
    }

    @Override
    public void accept(String s) {
        if (s == null || s.equals("")) {
            MenuItemPalette.setIconPath(palette, null);
            palette.firePropertyChange("Operation", null, null);
            return;
        }
        // Uses ==, so only the same String object counts as unchanged; an equal but distinct
        // string goes on to loading.
        if (MenuItemPalette.getIconPath(palette) == s) {
            return;
        }
        // An unloadable path is ignored, and the previous icon path stays.
        if (FigureStyleUtil.loadImageData(s) == null)
            return;
        MenuItemPalette.setIconPath(palette, s);
        palette.firePropertyChange("Operation", null, null);
    }

}
