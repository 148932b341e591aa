/*
 * Outline node for a tabbed box whose children are its tabs, taken straight from the model's tab
 * list in model order. While active, it listens for property changes on the model if the model
 * fires them. When the viewer has a context menu, it installs MoveEditPolicy, so moving the box
 * hands the request to its parent node.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * The Class TabbedBoxPart.
 */
public class TabbedBoxPart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new tabbed box part.
     *
     * @param model
     *            the model
     */
    public TabbedBoxPart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        // Unlike the item-based parts, tabs are not reversed, and the model's own list is
        // returned.
        return ((TabbedBox) getModel()).getTabs();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    @Override
    public void activate() {
        super.activate();
        if (getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).addPropertyChangeListener(this);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    @Override
    public void deactivate() {
        if (getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies() {
        // Viewers without a context menu get no policy, so there the box cannot be moved. Drops
        // onto a tabbed box are refused separately by OutlineContainerEditPolicy.
        if (getRoot().getViewer().getContextMenu() == null) {
            return;
        }
        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
    }
}
