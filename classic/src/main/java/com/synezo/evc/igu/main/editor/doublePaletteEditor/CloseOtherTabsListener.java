/*
 * Closes the tabs of the tab bar that differ from the tab the context menu was opened on, then
 * hides that menu. Nothing happens unless the menu's data is a PTabItem.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.pcontrols.ptabfolder.PTabItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CloseOtherTabsListener implements SelectionListener {
    final TabFolderComposite tabBar;

    CloseOtherTabsListener(TabFolderComposite paletteChangeHandler) {
        tabBar = paletteChangeHandler;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {

        if (TabFolderComposite.contextMenuOf(tabBar).getData() instanceof PTabItem) {
            PTabItem selectedItem =
                    (PTabItem) TabFolderComposite.contextMenuOf(tabBar).getData();
            PTabItem[] items =
                    TabFolderComposite.tabFolderOf(tabBar).getItems();
            for (PTabItem tabItem : items) {
                // Tabs are compared by text, not identity, so any other tab whose text equals the
                // chosen tab's text stays open. Each removed tab leaves the tab bar's canvas
                // mapping first and is disposed after.
                if (!selectedItem.getText().equals(
                        tabItem.getText())) {
                    tabBar.removeCanvasItem(tabItem);
                    tabItem.dispose();
                }
            }
            TabFolderComposite.contextMenuOf(tabBar).setVisible(false);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
}
