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
    // The list is cleared first, so it stays empty when the combo has no valid selection.
    owner.getAttributeList().clearItems();
    final int selected = owner.getObjectCombo().getSelectionIndex();
    // Guards against -1, meaning no selection, and against indexes past the manager's list. The
    // attributes are then looked up by the combo item's text, not by index.
    if (selected < 0 || selected >= owner.projectModel.getBusiness_objects_manager().getBusinessObjectsList().size()) {
      return;
    }

    for (final ObjectAttribute o : owner.projectModel.getBusiness_objects_manager()
        .getBusinessObject(owner.getObjectCombo().getItem(selected)).getlistObjectAttribute()) {
      owner.getAttributeList().addItem(o.getName());
    }
  }
}
