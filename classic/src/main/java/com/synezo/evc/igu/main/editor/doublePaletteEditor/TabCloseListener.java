/*
 * Closes the one tab the tab bar's context menu was opened on and hides the menu. It acts only
 * when the menu's data is a PTabItem.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.pcontrols.ptabfolder.PTabItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TabCloseListener implements SelectionListener {
    final TabFolderComposite tabBar;

    TabCloseListener(TabFolderComposite paletteChangeHandler) {
        tabBar = paletteChangeHandler;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {

        if (TabFolderComposite.contextMenuOf(tabBar).getData() instanceof PTabItem) {
            PTabItem selectedItem =
                    (PTabItem) TabFolderComposite.contextMenuOf(tabBar).getData();
            // removeCanvasItem runs before dispose, so the tab bar receives the item while it is
            // still undisposed; the menu is hidden only after the tab is gone.
            tabBar.removeCanvasItem(selectedItem);
            selectedItem.dispose();
            TabFolderComposite.contextMenuOf(tabBar).setVisible(false);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
}
