/*
 * Outline node for a navigation component. It lists the component's navigation items in model
 * order and shows its user id in double quotes. While active, the part listens to the component.
 * Drop policies for both container roles are installed only when the viewer has a context menu.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * Part for Navigation components.
 */
public class NavigationComponentPart extends OutlineItemEditPart implements PropertyChangeListener {

    /**
     * Constructor.
     * 
     * @param model
     */
    public NavigationComponentPart(Object model) {
        // The cast makes a non-navigation model fail when the part is constructed.
        super((AbstractNavigationComponent) model);
    }

    @Override
    protected String getQuotedUserId() {
        // Wraps the id in double quotes, so an id menu1 gives "menu1". The cast assumes the model
        // is a GraphicalLook.
        return "\"" + ((GraphicalLook) getModel()).getUserId() + "\"";
    }
    
    protected List getModelChildren() {
        List children = new ArrayList();
        // The items are copied without reversing, so they keep the model's order.
        children.addAll(((AbstractNavigationComponent) getModel()).getNavigationItems());
        return children;
    }

    @Override
    public void activate() {
        super.activate();
        // Listens only when the model can fire property changes.
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) this.getModel()).addPropertyChangeListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) this.getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }

    @Override
    protected void createEditPolicies(){
        // A viewer without a context menu gets no drop policies.
        if( getRoot().getViewer().getContextMenu() == null ){
            return;
        }
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
    }
}
