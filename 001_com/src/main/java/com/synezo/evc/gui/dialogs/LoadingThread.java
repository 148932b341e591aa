package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Thread started by a {@link WidgetToggleListener} to add its widget library; the adding and the
 * restyling of the panel run on the display thread of the selection event.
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
        event.display.asyncExec(new WidgetAddRunnable(this, event));
    }

    static WidgetToggleListener getOwner(LoadingThread thread) {
        return thread.owner;
    }
}
