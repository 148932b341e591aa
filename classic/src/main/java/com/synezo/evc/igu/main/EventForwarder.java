/*
 * Relays each SWT event it receives, unchanged, to the ColorChooserItem fixed at construction,
 * letting that item serve as an SWT listener.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventForwarder implements Listener {

    EventForwarder(ColorChooserItem colorChooserItem) {
        target = colorChooserItem;
    }

    @Override
    public void handleEvent(Event event) {
        target.handleEvent(event);
    }

    /** The forward target. */
    final ColorChooserItem target;
}
