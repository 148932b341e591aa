package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enabled state listener For diagram actions
 */
class EnabledStateListener implements PropertyChangeListener {
    /**
     * Constructor
     */
    EnabledStateListener(final ForwardAction action) {
        super();
        this.action = action;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

        // Only _pageAction and _modifyStack events are handled. The action is enabled only while
        // EditorManager reports it can go back.
        if (propertyChangeEvent.getPropertyName() == "_pageAction"
                || propertyChangeEvent.getPropertyName() == "_modifyStack") {
            action.setEnabled(EditorManager.canGoBack());
        }
    }

    /**
     * ForwardAction
     */
    final ForwardAction action;
}
