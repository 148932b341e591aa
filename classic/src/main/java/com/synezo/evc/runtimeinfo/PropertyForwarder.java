/*
 * Relays each property change it receives to the shared EditorManager, passing on the property
 * name, old value and new value.
 */
package com.synezo.evc.runtimeinfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events to the EditorManager instance.
 */
class PropertyForwarder implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        EditorManager.getInstance().firePropertyChange(evt.getPropertyName(),evt.getOldValue(),evt.getNewValue());
    }
}
