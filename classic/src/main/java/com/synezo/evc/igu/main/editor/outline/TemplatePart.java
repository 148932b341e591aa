/*
 * Outline node for a template whose children are the items of the template's item group, shown in
 * reverse of the model's order. From activation until deactivation it listens for property changes
 * on that item group rather than on the template itself.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Template;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class TemplatePart.
 */
public class TemplatePart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new template part.
     *
     * @param model
     *            the model
     */
    public TemplatePart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        // The reversal is applied to a copy, so only the tree order changes: items [a, b, c] show
        // as c, b, a.
        List children = new ArrayList();
        children.addAll(((Template) getModel()).getItemGroup().getIItems());
        Collections.reverse(children);
        return children;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    @Override
    public void activate() {
        // The template must have an item group while the part is active, since both activate and
        // deactivate use it.
        super.activate();
        ((Template) getModel()).getItemGroup().addPropertyChangeListener(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    @Override
    public void deactivate() {
        ((Template) getModel()).getItemGroup().removePropertyChangeListener(this);
        super.deactivate();
    }
}
