/*
 * Base for styled parts that carry an integer index and two state constants; outside simulation it
 * installs an AttributeEditPolicy instead of the parent's simulation policy.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.AttributeEditPolicy;

import org.eclipse.gef.EditPolicy;

public abstract class IndexedEditPart extends StyledEditPart {

    /**
     * Stays 0 until setIndex is called.
     */
    private int index;
    
    //Default of the state
    protected static final int STATE_DEFAULT = 0;
    //Alternate of the state
    protected static final int STATE_ALTERNATE  = 1;
    
    @Override
    protected void createEditPolicies() {
        if (!isSimulation()) {
            installEditPolicy(EditPolicy.COMPONENT_ROLE, new AttributeEditPolicy());
        }
    }
    
    protected void setIndex(int index) {
        this.index = index;
    }
    
    protected int getIndex() {
        return index;
    }
    

}
