/*
 * Base action that holds a property-change listener registered on the EditorManager and can detach
 * it. Subclasses assign propertyListener when they register.
 */
package com.synezo.evc.igu.actions;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;

import com.synezo.evc.runtimeinfo.EditorManager;

public abstract class ListenerAwareAction extends Action {

    protected PropertyChangeListener propertyListener;

    public void detachListener() {
        // Both null checks make detaching a no-op when there is no manager instance or no
        // listener.
        if (EditorManager.getInstance() != null) {
            if (propertyListener != null) {
                EditorManager.getInstance().removePropertyChangeListener(propertyListener);
            }
        }
    }

}
