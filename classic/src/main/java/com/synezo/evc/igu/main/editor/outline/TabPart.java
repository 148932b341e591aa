/*
 * Outline node for a tab. Its children are the items of the tab's item group in reverse order, and
 * while active it listens to both the tab and the tabbed box that holds it. When the viewer has a
 * context menu, it accepts drops through OutlineContainerEditPolicy, which moves dropped items
 * into the tab's item group.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Tab;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * The Class TabPart.
 */
public class TabPart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new tab part.
     *
     * @param model
     *            the model
     */
    public TabPart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        // The reversal is applied to a copy, so the model list keeps its order; items [a, b] show
        // as b, a.
        List children = new ArrayList();
        children.addAll(((Tab) getModel()).getItemTabGroup().getIItems());
        Collections.reverse(children);
        return children;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    @Override
    public void activate() {
        // Also listening on the tabbed box lets box-level changes reach this tab's node.
        // Deactivate removes both registrations, so the tab must still have its tabbed box at that
        // point.
        super.activate();
        ((Tab) getModel()).addPropertyChangeListener(this);
        ((Tab) getModel()).getTabbedBox().addPropertyChangeListener(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    @Override
    public void deactivate() {
        ((Tab) getModel()).removePropertyChangeListener(this);
        ((Tab) getModel()).getTabbedBox().removePropertyChangeListener(this);
        super.deactivate();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies() {
        // Without a context menu on the viewer no container policy is installed, so in that viewer
        // the tab takes no drops.
        if (getRoot().getViewer().getContextMenu() == null) {
            return;
        }
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new OutlineContainerEditPolicy());
    }
}
