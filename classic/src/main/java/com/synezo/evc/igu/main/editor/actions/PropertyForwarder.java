/*
 * Forwards bean property changes from the pan action's navigation tool to the owning
 * NavigationPanAction, rewrapped as JFace events sourced from that tool.
 */
package com.synezo.evc.igu.main.editor.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {

    final NavigationPanAction owner;

    PropertyForwarder(NavigationPanAction action) {
        this.owner = action;
    }

    public void propertyChange(PropertyChangeEvent event) {
        NavigationPanAction.forwardPropertyChange(this.owner, new org.eclipse.jface.util.PropertyChangeEvent(NavigationPanAction.getNavigationTool(this.owner), event.getPropertyName(), event.getOldValue(), event.getNewValue()));
    }
}
