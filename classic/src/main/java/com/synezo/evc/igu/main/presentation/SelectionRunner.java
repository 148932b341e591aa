package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Runs the action of a {@link ZoomComposite} when a widget is selected.
 */
class SelectionRunner implements SelectionListener {

    /** The host whose action is run on selection. */
    final ZoomComposite owner;

    /** Creates the listener for the given host. */
    SelectionRunner(final ZoomComposite parent) {
        this.owner = parent;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
        // Do nothing by default
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Runs the host's action on every single selection. Default selection does nothing here.
        ZoomComposite.getFindAction(this.owner).run();
    }
}
