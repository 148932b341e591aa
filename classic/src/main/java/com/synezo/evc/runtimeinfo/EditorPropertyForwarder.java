/*
 * Relays each property change it receives, with the same name and values, to the EditorManager
 * singleton's listeners.
 */
package com.synezo.evc.runtimeinfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditorPropertyForwarder implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
        EditorManager.getInstance().firePropertyChange(event.getPropertyName(), event.getOldValue(),
                event.getNewValue());
    }
}
