/*
 * Outline tree node for a model object that never shows children, so refreshes create no child
 * parts. While active, it registers itself as a property-change listener on the model, but only
 * when the model can fire such events, and it removes itself on deactivation.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * The Class EmptyChildrenPart.
 */
public class EmptyChildrenPart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new empty children part.
     *
     * @param model
     *            the model
     */
    public EmptyChildrenPart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        // The shared immutable empty list is returned, so this node stays a leaf whatever the
        // model holds.
        return Collections.EMPTY_LIST;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    @Override
    public void activate() {
        super.activate();
        // Models that are not IPropertyChangeFirer are still shown, but they never push updates to
        // this part.
        if (getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).addPropertyChangeListener(this);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    @Override
    public void deactivate() {
        // Unregistering before super.deactivate reverses the order used in activate.
        if (getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }
}
