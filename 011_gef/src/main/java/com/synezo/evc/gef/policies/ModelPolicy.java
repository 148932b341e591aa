package com.synezo.evc.gef.policies;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.ModelNode;

public abstract class ModelPolicy extends AbstractPolicy {
    private ModelNode model;
    private ModelElement element;

    public ModelPolicy(ModelNode pnModel) {
        model = pnModel;
    }

    /**
     * The covariant return works because ModelNode is an Operation. It returns whatever was last
     * set through the constructor or setModel, which may be null.
     */
    public ModelNode createHandler() {
        return model;
    }

    public ModelElement getElement() {
        return element;
    }

    public void setModel(ModelNode pnModel) {
        model = pnModel;
    }

    public void setElement(ModelElement element) {
        this.element = element;
    }

    public boolean hasElement(ModelElement pElement) {
        return pElement != null;
    }
    
    /**
     * Always enabled here; subclasses may override.
     */
    public boolean isEnabled() {
    	return true;
    }
    
    @Override
    public void activate() {
    }
}
