/*
 * Moves a composite vertically with a scroll bar. Each event sets its y to minus the bar's
 * selection and keeps its x, so a selection of 120 moves the composite to y -120.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

class ScrollSyncListener implements Listener {
    

    final BaseDialog owner;
    private final Composite composite;
    private final ScrollBar scrollBar;
    
    /**
     * Keeps the composite in step with the scroll bar position
     * @param owner
     * @param composite
     * @param bar
     */
    ScrollSyncListener(final BaseDialog owner, final Composite composite, final ScrollBar bar) {
        this.owner=owner;
        this.composite=composite;
        this.scrollBar=bar;
    }
    
    public void handleEvent(Event event) {
        Point location=composite.getLocation();
        location.y=-scrollBar.getSelection();
        composite.setLocation(location);
    }
};
