/*
 * On dispose, removes the container's FocusIn filter, obtained from
 * ScrollableComposite2.focusFilterOf, from the container's display, so that display-wide filter
 * stops firing afterwards.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeRemoveFilterListener implements DisposeListener {
    final ScrollableComposite2 container;

    DisposeRemoveFilterListener(final ScrollableComposite2 container) {
        this.container = container;
    }

    @Override
    public void widgetDisposed(final DisposeEvent e) {
        container.getDisplay().removeFilter(SWT.FocusIn, ScrollableComposite2.focusFilterOf(container));
    }
}
