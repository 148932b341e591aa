/*
 * Outline node for a Row whose children are the row's cells. While active, it listens to the row
 * when the row fires property changes. On each child refresh it also refreshes every cell part, so
 * nested content updates too. Only the container role policy is installed, and only when the
 * viewer has a context menu.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Row;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

/**
 * Part for Row
 */
public class RowPart extends OutlineItemEditPart implements
        PropertyChangeListener {

    /**
     * Constructor.
     * 
     * @param model
     */
    public RowPart(Object model) {
        super(model);
    }
    
    protected List getModelChildren() {
        // Returns the row's own cell list, in model order, without copying.
        return ((Row) this.getModel()).getCellList();
    }                

    //----------------------------- Listener methods ---------------------------------------------
    
    @Override
	public void activate() {
        super.activate();
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) this.getModel()).addPropertyChangeListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }

    /**
     * Overrides this method in order to refresh the children
     */
    protected void refreshChildren()    {
        // The base class first makes the child parts match the model. Then each remaining child is
        // refreshed so its own children and display update as well.
        super.refreshChildren();
        //refresh model childs
        List childs = getChildren();
        // Runs once per child part; with no cells, nothing is refreshed.
        for (int i = 0; i < childs.size(); i++){
            EditPart part = (EditPart) childs.get(i);
            part.refresh();            
        }
    }
    
    @Override
    protected void createEditPolicies() {
        // Edit policies are only installed when the viewer has a context menu.
        if( getRoot().getViewer().getContextMenu() == null ){
            return;
        }

        // Only the container role is installed here, with no tree container policy.
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
    }
}
