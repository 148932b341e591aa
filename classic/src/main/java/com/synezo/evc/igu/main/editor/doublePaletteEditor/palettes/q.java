package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;

/**
 * A palette showing the navigation map's tree view, whose figure can be printed.
 */
public interface q {

	PaletteTreeView getTreeView();
}
