/*
 * Outline node for a Cell whose edit-part model is the cell's ItemGroup rather than the cell.
 * Children therefore come from ItemContainerPart's handling of that group, while the user id and
 * change listening go back to the cell through getCell. Drop policies are installed only when the
 * viewer has a context menu.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

/**
 * Part for Cell
 */
public class CellPart extends ItemContainerPart implements
        PropertyChangeListener {

    /**
     * Constructor
     * @param model
     */
    public CellPart(Object model) {
        // Casts to Cell, so any other model fails here with a ClassCastException.
        super(((Cell) model).getItemGroup());

    }

    @Override
    protected String getQuotedUserId() {
        return ((ItemGroup) getModel()).getCell().getUserId();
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
        // Listens to the cell, not to its item group. The cast assumes the cell is an
        // IPropertyChangeFirer.
        super.activate();
        ((IPropertyChangeFirer)((ItemGroup)this.getModel()).getCell()).addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        // Unregisters from the cell before the base class deactivates.
        if (((ItemGroup)getModel()).getCell() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) ((ItemGroup)getModel()).getCell()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }
}
