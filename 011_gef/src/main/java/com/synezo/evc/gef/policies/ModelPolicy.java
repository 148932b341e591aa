package com.synezo.evc.gef.policies;

import com.synezo.siteXmlDef.model.ModelElement;

public abstract class ModelPolicy extends AbstractPolicy {
    private ModelElement model;
    private ModelElement element;

    public ModelPolicy(ModelElement pnModel) {
        model = pnModel;
    }

    /**
     * The covariant return works because ModelElement is an Operation. It returns whatever was last
     * set through the constructor or setModel, which may be null.
     */
    public ModelElement createHandler() {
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
