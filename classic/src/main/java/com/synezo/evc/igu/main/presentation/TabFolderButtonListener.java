/*
 * Turns tab folder button callbacks into events on the owning pane folder. A stack state button
 * sends the event id that TabFolderEvent maps the state to. A close button sends the wrapped tab
 * item. The list button sends an event after cancelling the folder's default handling.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.ui.internal.presentations.PaneFolderButtonListener;
import org.eclipse.ui.internal.presentations.util.TabFolderEvent;

class TabFolderButtonListener extends PaneFolderButtonListener {

    final PresentationPaneFolder owner;
    
    TabFolderButtonListener(PresentationPaneFolder owner) {
        super();
        this.owner = owner;
    }
    
    public void stateButtonPressed(int stackState) {
        PresentationPaneFolder.notifyEvent(owner,TabFolderEvent.stackStateToEventId(stackState));
    }

    public void closeButtonPressed(CTabItem cTabItem) {
        PresentationPaneFolder.notifyEventWithItem(owner, 6, owner.wrapTabItem(cTabItem));
    }

    public void showList(CTabFolderEvent event) {
        // Setting doit to false stops the folder's own list popup, so only the owner's event
        // handles the list button.
        event.doit = false;
        PresentationPaneFolder.notifyEvent(owner, 11);
    }
}
