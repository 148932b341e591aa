/*
 * Holds two model elements for a policy: the dragged model, set in the constructor or through
 * setModel, and a separate element set through setElement. Any non-null element counts as a valid
 * target, and the cursor is enabled by default; subclasses override these checks.
 */
package com.synezo.evc.gef.policies;

import com.synezo.siteXmlDef.model.ModelElement;

public abstract class ModelPolicy extends AbstractPolicy {
    private ModelElement model;
    private ModelElement element;

    public ModelPolicy(ModelElement pnModel) {
        model = pnModel;
    }

    /**
     * The dragged element: whatever was last set through the constructor or setModel, which may be
     * null.
     */
    public ModelElement getDraggedElement() {
        return model;
    }

    public ModelElement getElement() {
        return element;
    }

    public void setModel(ModelElement pnModel) {
        model = pnModel;
    }

    public void setElement(ModelElement element) {
        this.element = element;
    }

    /**
     * This only rejects null; subclasses narrow which elements may receive the drop.
     */
    public boolean isValidTarget(ModelElement pElement) {
        return pElement != null;
    }
    
    public boolean isCursorEnabled() {
    	return true;
    }
    
    @Override
    public void activate() {
    }
}
