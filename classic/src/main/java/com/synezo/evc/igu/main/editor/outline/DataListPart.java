package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.DataList;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

/**
 * DataList part for the outline tree.
 */
public class DataListPart extends OutlineItemEditPart implements PropertyChangeListener {
   /**
    * Default constructor
    * 
    * @param model Data list model.
    */
   public DataListPart(Object model) {
      super(model);
   }

   /**
    * The model's own list is returned, not a copy or a reversal, so it must not be modified here.
    */
   @Override
   protected List getModelChildren() {
      //return the data list items
      return ((DataList)getModel()).getIItems();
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
     * Overrides this method in order to refresh the children
     */
   @Override
   protected void refreshChildren() {
      // Child parts that the superclass keeps are also refreshed below, so item content changes
      // show without rebuilding the list.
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
       // The role-to-policy pairing matches DataGridPart's, not CanvasTreePart's.
       installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
   }
}
