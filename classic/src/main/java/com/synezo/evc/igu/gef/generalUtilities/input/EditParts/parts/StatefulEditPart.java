package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.ClickableEditPolicy;

import org.eclipse.gef.EditPolicy;

/**
 * An abstract class that defines common functionality for editparts that support states.
 * 
 */
public abstract class StatefulEditPart extends LookEditPart {

    /**
     * Starts at STATE_NONE through the int default of 0.
     */
    private int state;

    /**
     * State for inactive state.
     */
    protected static final int STATE_NONE = 0;

    /**
     * State for the active state.
     */
    protected static final int STATE_ACTIVE = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createEditPolicies() {

        // Does not call the superclass, so the direct event policy from LookEditPart is never
        // installed. The clickable policy is added only outside edit mode.
        if (!isSimulation()) {
            installEditPolicy(EditPolicy.COMPONENT_ROLE, new ClickableEditPolicy());
        }

    }

    /**
     * Setter for the state.
     * 
     * @param state The state to set.
     */
    protected void setState(int state) {
        this.state = state;
    }

    /**
     * Getter for the state.
     * 
     * @return Returns the state.
     */
    protected int getState() {
        return state;
    }

}
