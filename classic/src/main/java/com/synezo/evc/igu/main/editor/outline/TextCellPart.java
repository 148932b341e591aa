/*
 * Outline node for a TextCell that inherits ItemContainerPart's child list and listens to the text
 * cell while active. It shows the cell's user id without quotes. The container role policy is
 * installed only when the viewer has a context menu.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

/**
 * Part for TextCell
 */
public class TextCellPart extends ItemContainerPart implements
        PropertyChangeListener {

    /**
     * Constructor
     * 
     * @param model
     */
    public TextCellPart(Object model) {
        // The cast makes a non-TextCell model fail when the part is constructed.
        super((TextCell) model);
    }

    @Override
    protected String getQuotedUserId() {
        // Returns the raw id with no added quotes.
        return ((TextCell) getModel()).getUserId();
    }
    @Override
    protected void createEditPolicies(){
        // Edit policies are only installed when the viewer has a context menu.
        if( getRoot().getViewer().getContextMenu() == null ){
            return;
        }
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
    }

    //----------------------------- Listener methods ---------------------------------------------
    @Override
	public void activate() {
        // Registers on the TextCell after the base class, which may already have registered if the
        // cell is an IPropertyChangeFirer.
        super.activate();
        ((TextCell) this.getModel()).addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        // The listener is removed before the base class deactivates.
        if (((TextCell)getModel()) instanceof IPropertyChangeFirer)
            ((TextCell) getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }
}
