package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

/**
 * DataGrid part for the DataGrid tree
 * 
 * Allows for refreshChildren to display internal tree structure.
 */
public class DataGridPart extends OutlineItemEditPart implements PropertyChangeListener {

    /**
     * Default constructor
     * 
     * @param model Data grid model.
     */
   public DataGridPart(Object model) {
      super(model);
   }

   @Override
   protected List getModelChildren() {
      //There is only one GridCell
      List children = new ArrayList();
      // There is always exactly one child: the grid cell.
      children.add(((DataGridComponent)getModel()).getCell());
      return children;
   }

   @Override
   public void activate() {
      super.activate();
      //listen to model changes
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
    * Overrides this method in order to refresh the children.
    */
   @Override
   protected void refreshChildren() {
      // The superclass refresh adds, removes and reorders child parts. Each child is refreshed
      // here as well, so the cell's content updates along with the grid.
      super.refreshChildren();
      //refresh model children
      List children = getChildren();
      // Indexed loop over the live child list; a child's refresh must not add or remove its
      // siblings.
      for (int i = 0; i < children.size(); i++) {
         EditPart child = (EditPart)children.get(i);
         child.refresh();
      }
   }

   @Override
   protected void createEditPolicies() {
       // Edit policies are only installed when the viewer has a context menu.
       if (getRoot().getViewer().getContextMenu() == null) {
           return;
       }

       //indicate what to do when dropping something in this treeview
       installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
       // TREE_CONTAINER_ROLE takes TreeMoveEditPolicy and CONTAINER_ROLE takes
       // TreeMoveChildrenEditPolicy, the opposite pairing to CanvasTreePart's.
       installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
   }
}
