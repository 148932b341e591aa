package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Passes the event's doit flag on to the stack's tab folder as its drag permission.
 * 
 */
class TabFolderEventListener implements Listener {

    final PresentationStack owner;

    TabFolderEventListener( PresentationStack presentationStack ) {
        this.owner = presentationStack;
    }

    /**
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    @Override
    public void handleEvent( Event event ) {
        if (PresentationStack.getFolderOf(owner).getTabFolder() instanceof DefaultTabFolder) {
            ((DefaultTabFolder) PresentationStack.getFolderOf(owner).getTabFolder()).setDragAllowed(event.doit);
        }
    }
}
