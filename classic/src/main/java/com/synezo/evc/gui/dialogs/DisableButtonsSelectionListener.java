/*
 * Responds to a selection in BusinessObjectDialog by removing the selected attributes; when the
 * removal reports success, the buttons for modifying style, moving up, moving down and deleting
 * attributes are all disabled.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableButtonsSelectionListener
  extends SelectionAdapter
{
  final BusinessObjectDialog owner;


  DisableButtonsSelectionListener(BusinessObjectDialog owner)
  {
    this.owner = owner;
  }


  @Override
  public void widgetSelected(SelectionEvent e)
  {
    // If the removal returns false, all four buttons keep their current enabled state.
    if (BusinessObjectDialog.removeSelectedAttributesFor(owner)) {
      BusinessObjectDialog.getModifyStyleButton(owner).setEnabled(false);
      owner.moveAttributeUpButton.setEnabled(false);
      BusinessObjectDialog.getMoveAttributeDownButton(owner).setEnabled(false);
      BusinessObjectDialog.getDeleteAttributeButton(owner).setEnabled(false);
    }
  }
}
