package com.synezo.evc.igu.main.editor.outline;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

/**
 * Item container part that accepts drops in the tree.
 */
public class ItemContainerTreePart extends ItemContainerPart implements
        PropertyChangeListener {

    /**
     * Constructor
     * @param model
     */
    public ItemContainerTreePart(Object model) {
        super(model);
    }


    /**
     * These two policies are the only difference from ItemContainerPart. They let items be moved
     * into this container and dropped onto it in the tree.
     */
    @Override
    protected void createEditPolicies(){
        // Edit policies are only installed when the viewer has a context menu.
        if( getRoot().getViewer().getContextMenu() == null ){
            return;
        }

        //indicate what to do when dropping something in this treeview
        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
        // Both roles are needed: one for moves between parents, one for moves among children.
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
    }
}
