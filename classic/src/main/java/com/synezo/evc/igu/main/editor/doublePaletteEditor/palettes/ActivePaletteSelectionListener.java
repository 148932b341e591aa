/*
 * Refreshes an EventsPalette's events tree when a tab selection event arrives, but only if the
 * palette has both a tree and a container and its own tab item is the one currently selected in
 * that container's tab folder.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Class for managing the selection of the palette.
 */
class ActivePaletteSelectionListener implements SelectionListener {

    final EventsPalette palette;

    ActivePaletteSelectionListener(EventsPalette eventsPalette) {
        this.palette = eventsPalette;
    }
    
    /**
     * Default selection is ignored; only a plain selection triggers the refresh.
     */
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
    
    @Override
    public void widgetSelected(SelectionEvent arg0) { 
        if (EventsPalette.getEventsTree(palette) != null && palette.getContainer() != null) {
            if(palette.getContainer().getTabFolder().getSelection().equals(palette.getTabItem())){
                EventsPalette.getEventsTree(palette).refreshSelection();
            }            
        }
    }
}
