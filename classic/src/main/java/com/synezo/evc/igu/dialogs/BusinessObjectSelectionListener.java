/*
 * Refills the owner dialog's attribute list whenever the object combo changes. The list is cleared
 * first. Then, for a valid selection index, it is filled with the attribute names of the business
 * object looked up by the combo item's text.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.ObjectAttribute;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class BusinessObjectSelectionListener implements ModifyListener {
  final NewListingDialog owner;

  BusinessObjectSelectionListener(final NewListingDialog owner) {
    this.owner = owner;
  }

  @Override
  public void modifyText(final ModifyEvent event) {
    NewListingDialog.getAttributeList(owner).clearItems();
    final int selected = NewListingDialog.getObjectCombo(owner).getSelectionIndex();
    // An index of -1 (nothing selected), or one at or beyond the manager's business-object count,
    // leaves the attribute list empty.
    if (selected < 0 || selected >= owner.projectModel.getBusiness_objects_manager().getBusinessObjectsList().size()) {
      return;
    }

    for (final ObjectAttribute o : owner.projectModel.getBusiness_objects_manager()
        .getBusinessObject(NewListingDialog.getObjectCombo(owner).getItem(selected)).getlistObjectAttribute()) {
      NewListingDialog.getAttributeList(owner).addItem(o.getName());
    }
  }
}
