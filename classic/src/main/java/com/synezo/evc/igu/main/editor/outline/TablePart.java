/*
 * Outline node for a table that lists each distinct cell once: cells sharing a user id collapse to
 * the first one found in the cell list. It listens to the model for property changes while active.
 * When the viewer has a context menu, it installs MoveEditPolicy so the table node can be moved
 * under its parent.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * The Class TablePart.
 */
public class TablePart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new table part.
     *
     * @param model
     *            the model
     */
    public TablePart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        List children = new ArrayList();
        // Holds the user ids already taken; checking it is a linear search over the ids seen so
        // far.
        List repeatCells = new ArrayList();

        for (Object aChild : ((AbstractTable) getModel()).getCellList()) {
            // Entries in the cell list that are not GraphicalLook are never shown.
            if (aChild instanceof GraphicalLook) {
                GraphicalLook child = (GraphicalLook) aChild;

                // Example: cells c1, c2, c3 with user ids 1, 1, 2 give children c1 and c3, and c2
                // is skipped because id 1 is already recorded. A null id is matched like any other
                // value, so only the first cell without an id is kept.
                if (!repeatCells.contains(child.getUserId())) {
                    repeatCells.add(child.getUserId());
                    children.add(child);
                }
            }
        }

        return children;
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
        // Viewers without a context menu get no move policy for the table node.
        if (getRoot().getViewer().getContextMenu() == null) {
            return;
        }
        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
    }
}
