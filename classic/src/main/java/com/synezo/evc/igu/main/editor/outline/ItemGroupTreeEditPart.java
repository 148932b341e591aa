/*
 * Outline node built from a cell but backed by the cell's item group, so the group's items become
 * its children while its label is the cell's user id. It listens to the group through the
 * superclass and to the cell as well, so a change fired by either one refreshes the node.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

public class ItemGroupTreeEditPart extends ItemContainerTreeEditPart implements PropertyChangeListener {

    public ItemGroupTreeEditPart(Object model) {
        // Any model that is not a Cell fails the cast here.
        super(((Cell) model).getItemGroup());
    }

    protected String getText() {
        return ((ItemGroup) getModel()).getCell().getUserId();
    }

    protected void createEditPolicies() {
        if (getRoot().getViewer().getContextMenu() == null)
            return;

        // Only the container role is installed here, not the tree container role.
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new OutlineContainerEditPolicy());
    }

    public void activate() {
        super.activate();
        ((IPropertyChangeFirer) ((ItemGroup) getModel()).getCell()).addPropertyChangeListener(this);
    }

    public void deactivate() {
        if (((ItemGroup) getModel()).getCell() instanceof IPropertyChangeFirer)
            ((IPropertyChangeFirer) ((ItemGroup) getModel()).getCell()).removePropertyChangeListener(this);
        super.deactivate();
    }
}
