package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Thread started by a {@link WidgetToggleListener} to add its widget library: it loads the library's
 * widgets, then the adding and the restyling of the panel run on the display thread of the button
 * (PButton's selection events carry only the widget).
 */
class LoadingThread extends Thread {
    final WidgetToggleListener owner;
    private final SelectionEvent event;

    LoadingThread(WidgetToggleListener owner, SelectionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        WidgetLibraryPanel.loadLibrary(WidgetToggleListener.getPanel(owner), WidgetLibraryPanel.getLibrary(WidgetToggleListener.getPanel(owner)));
        event.widget.getDisplay().asyncExec(new WidgetAddRunnable(this, event));
    }

    static WidgetToggleListener getOwner(LoadingThread thread) {
        return thread.owner;
    }
}
