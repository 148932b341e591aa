/*
 * Scrolls the container to the event's widget, but only when that widget is a Control for which
 * the container's isDescendant returns true. All other widgets are ignored.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class WidgetEventListener implements Listener {
    final ScrollableComposite2 container;

    WidgetEventListener(final ScrollableComposite2 container) {
        this.container = container;
    }

    @Override
    public void handleEvent(final Event event) {
        if (event.widget instanceof Control) {
            final Control control = (Control)event.widget;
            if (container.isDescendant(control)) {
                container.scrollToControl(control);
            }

        }
    }
}
