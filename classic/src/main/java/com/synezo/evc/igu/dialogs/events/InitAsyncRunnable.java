/*
 * Runnable that posts an ActionWidgetCreator to the default display with asyncExec, so widget
 * creation runs later on the UI thread; getDialog is the static accessor the creator uses to reach
 * the dialog.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.widgets.Display;

class InitAsyncRunnable implements Runnable {
    final EventsDialog dialog;

    InitAsyncRunnable(final EventsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Display.getDefault().asyncExec(new ActionWidgetCreator(this));
    }

    static EventsDialog getDialog(final InitAsyncRunnable runnable) {
        return runnable.dialog;
    }
}
