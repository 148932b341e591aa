/*
 * Leaf outline node that never has children. While active, it listens to its model if the model is
 * an IPropertyChangeFirer; other models are shown without listening.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * Part for IPropertyChangeFirer models without children.
 */
public class FirerListenerPart extends OutlineItemEditPart implements PropertyChangeListener {

    /**
     * Constructor
     * @param model
     */
    public FirerListenerPart(Object model){
        super(model);
    }

    protected List getModelChildren() {
    	// A shared immutable empty list.
    	return Collections.EMPTY_LIST;
	}

    @Override
    public void activate() {
        super.activate();
        //listen to model changes
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) this.getModel()).addPropertyChangeListener(this);
        }
    }

    @Override
    public void deactivate() {
        // Same type check as activate, so only a registered listener is removed.
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }
    
}
