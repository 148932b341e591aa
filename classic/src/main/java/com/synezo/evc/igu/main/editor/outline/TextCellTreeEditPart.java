/*
 * Outline node for a text cell. Its children come from the cell's item group as in
 * ItemContainerTreeEditPart, its label is the cell's user id without quotes, and it installs only
 * the container edit policy, and only in viewers with a context menu.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

public class TextCellTreeEditPart extends ItemContainerTreeEditPart implements PropertyChangeListener {

    public TextCellTreeEditPart(Object model) {
        // Any model that is not a TextCell fails the cast at construction.
        super((TextCell) model);
    }

    protected String getText() {
        return ((TextCell) getModel()).getUserId();
    }

    protected void createEditPolicies() {
        if (getRoot().getViewer().getContextMenu() == null)
            return;

        installEditPolicy(EditPolicy.CONTAINER_ROLE, new OutlineContainerEditPolicy());
    }

    public void activate() {
        super.activate();
        ((TextCell) getModel()).addPropertyChangeListener(this);
    }

    public void deactivate() {
        if ((TextCell) getModel() instanceof IPropertyChangeFirer)
            ((TextCell) getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }
}
