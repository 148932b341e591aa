/*
 * Forwards the tab folder's close action for a tab to the owning composite, which drops that tab's
 * canvas mapping; maximize, minimize, restore and show-list actions do nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.pcontrols.ptabfolder.TabFolderActionListener;
import com.synezo.pcontrols.ptabfolder.TabFolderEvent2;

class TabFolderCloseListener implements TabFolderActionListener {
    
    final TabFolderComposite owner;

    TabFolderCloseListener( TabFolderComposite owner) {
        this.owner = owner;
    }

    public void close(TabFolderEvent2 event) {
        this.owner.removeCanvasItem(event.item);
    }

    public void maximize(TabFolderEvent2 arg0) {
    }

    public void minimize(TabFolderEvent2 arg0) {
    }

    public void restore(TabFolderEvent2 arg0) {
    }

    public void showList(TabFolderEvent2 arg0) {
    }
}
