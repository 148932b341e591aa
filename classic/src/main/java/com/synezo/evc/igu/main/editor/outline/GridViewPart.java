/*
 * Outline node for a grid view whose children are the grid view's items, taken straight from the
 * model list. It listens for property changes on the model while active. Each time its children
 * are refreshed, it also refreshes every remaining child part, so changes inside existing items
 * appear even when no item is added or removed.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.GridView;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * The Class GridViewPart.
 */
public class GridViewPart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new grid view part.
     *
     * @param model
     *            the model
     */
    public GridViewPart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        // The model's own list is returned unchanged, and its order becomes the order of the tree
        // children.
        return ((GridView) getModel()).getIItems();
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
     * @see org.eclipse.gef.editparts.AbstractEditPart#refreshChildren()
     */
    @Override
    protected void refreshChildren() {
        // super.refreshChildren first matches child parts to getModelChildren (adding, removing
        // and reordering), so the loop below sees the current child list.
        super.refreshChildren();
        List children = getChildren();
        // Each child's refresh updates that child's own visuals and its own children.
        for (int i = 0; i < children.size(); i++) {
            ((EditPart) children.get(i)).refresh();
        }
    }

}
