package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>
 * Updates the enabled state of the linked forward action when the page action
 * or the modify stack property changes: it is enabled only if there is a next canvas.
 * </p>
 */
class EnabledOnStateChangeListener implements PropertyChangeListener{

    // overrides
    public void propertyChange(PropertyChangeEvent evt) {
        
        // Only these two properties can change whether a next canvas exists; other events leave
        // the action's enabled state as it is.
        if( evt.getPropertyName() == "_pageAction"
                || evt.getPropertyName() == "_modifyStack") {
            
            // Asked of EditorManager on every matching event, never cached.
            this.target.setEnabled( EditorManager.canGoForward() );
        }
            
        
    }
    /**
     * Links the forward action to makes it follow the linked state. 
     * 
     * @param target Non null linked forward action to be followed.
     */
    EnabledOnStateChangeListener( final ForwardAction target ) {
        
        this.target = target;
    }
    
    /** The action to be followed */
    final ForwardAction target;

}
