package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.pcontrols.ptabfolder.PTabItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the tab stored as data on the tab menu, then hides the menu.
 */
class TabCloseListener implements SelectionListener {
    final PaletteChangeHandler tabBar;

    TabCloseListener(PaletteChangeHandler paletteChangeHandler) {
        tabBar = paletteChangeHandler;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {

        // The menu data holds the tab the menu was opened for. Any other value, including null,
        // makes this a no-op.
        if (PaletteChangeHandler.getTabMenu(tabBar).getData() instanceof PTabItem) {
            PTabItem selectedItem =
                    (PTabItem) PaletteChangeHandler.getTabMenu(tabBar).getData();
            // The tab is removed from the handler before it is disposed.
            tabBar.removeTab(selectedItem);
            selectedItem.dispose();
            PaletteChangeHandler.getTabMenu(tabBar).setVisible(false);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }
}
