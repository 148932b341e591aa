/*
 * Turns every resize of the control it is added to into a full updateLayout of the given
 * ScrollableComposite2. Moves are ignored.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ControlResizeListener implements ControlListener {
    final ScrollableComposite2 container;

    ControlResizeListener(final ScrollableComposite2 container) {
        this.container = container;
    }

    @Override
    public void controlResized(final ControlEvent e) {
        container.updateLayout();
    }

    @Override
    public void controlMoved(final ControlEvent e) {}
}
