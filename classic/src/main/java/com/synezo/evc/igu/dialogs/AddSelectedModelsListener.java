/*
 * Adds every attribute found one level below the items of each tree group to the composite's
 * selected items. Each one's id is also appended to its list, and duplicates are skipped by the
 * contains check. The remove buttons are then enabled, even if nothing new was added.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that adds every model of the tree to the selected items
 */
class AddSelectedModelsListener extends SelectionAdapter {
  final ParameterSelectionComposite owner;

  AddSelectedModelsListener(ParameterSelectionComposite selectionComposite) {
    owner = selectionComposite;
  }

  public void widgetSelected(SelectionEvent e) {
    Vector<ValueCategory> category = (Vector<ValueCategory>) owner.tree.getGroups();
    for (ValueCategory cat : category) {
      for (TreeNodeItem item : (Vector<TreeNodeItem>) cat.getItems()) {
        for (TreeNodeItem child : (Vector<TreeNodeItem>) item.getChildren()) {
          // Only the children of items are added, not the items themselves, and each child's data
          // must be an ObjectAttributeModel.
          AbstractModel model = (AbstractModel) child.getData();
          ObjectAttributeModel attribute = (ObjectAttributeModel) model;
          if (!ParameterSelectionComposite.getSelectedItems(owner).contains(attribute)) {
            ParameterSelectionComposite.getSelectedItems(owner).add(attribute);
            ParameterSelectionComposite.getList(owner).add(model.getId());
          }
        }
      }
    }

    // enable remove buttons
    ParameterSelectionComposite.getRemoveButton(owner).setEnabled(true);
    ParameterSelectionComposite.getRemoveAllButton(owner).setEnabled(true);
  }

}
