/*
 * Turns the folder's button presses into TabFolderEvents fired through the owning
 * DefaultTabFolder: the state, close and list buttons each map to one event.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.ui.internal.presentations.PaneFolderButtonListener;
import org.eclipse.ui.internal.presentations.util.TabFolderEvent;

class TabStackButtonListener extends PaneFolderButtonListener {

    final DefaultTabFolder owner;

    TabStackButtonListener(DefaultTabFolder defaultTabFolder) {
	this.owner = defaultTabFolder;
    }

    @Override
    public void stateButtonPressed(final int state) {
        DefaultTabFolder.fireEventOf(owner,
        	TabFolderEvent.stackStateToEventId(state));
    }

    @Override
    public void closeButtonPressed(final CTabItem tab) {
	DefaultTabFolder.fireTabEventOf(owner, TabFolderEvent.EVENT_CLOSE, owner.getTabItem(tab));
    }

    @Override
    public void showList(final CTabFolderEvent event) {
	// Clearing doit stops the CTabFolder's own list handling, which leaves the list to whatever
	// handles EVENT_SHOW_LIST.
	event.doit = false;
	DefaultTabFolder.fireEventOf(owner,
		TabFolderEvent.EVENT_SHOW_LIST);
    }
}
