/*
 * Moves the first checked row of the owner dialog's instances table one place lower in its viewer,
 * re-checks and reveals it, and updates the owner's move buttons.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpListener
  implements SelectionListener
{
  MoveUpListener(BusinessObjectDialog owner)
  {
    this.owner = owner;
  }
  final BusinessObjectDialog owner;

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    // Ends one past the index of the first selected row
    int firstSelected = 0;
    boolean found = false;
    while ((firstSelected < BusinessObjectDialog.getInstancesTable(this.owner).getItemCount()) && (!found))
    {
      if (BusinessObjectDialog.getInstancesTable(this.owner).getCheckColumn().isChecked(BusinessObjectDialog.getInstancesTable(this.owner).getItem(firstSelected)))
      {
        found = true;
      }
      firstSelected++;
    }
    // Stops when no row is checked or the checked row is already last, where the scan ends with
    // firstSelected equal to the item count.
    if ((!found) || (firstSelected < 0) || (firstSelected == BusinessObjectDialog.getInstancesTable(this.owner).getItemCount()))
    {
      return;
    }
    // With rows A, B, C and B checked, firstSelected is 2: B is removed and reinserted at index 2,
    // giving A, C, B.
    Object data = BusinessObjectDialog.getInstancesTable(this.owner).getItem(firstSelected - 1).getData();
    BusinessObjectDialog.getInstancesViewer(this.owner).remove(data);
    BusinessObjectDialog.getInstancesViewer(this.owner).insert(data, firstSelected);
    BusinessObjectDialog.getInstancesTable(this.owner).getCheckColumn().applyActive(true, BusinessObjectDialog.getInstancesTable(this.owner).getItem(firstSelected), true);
    BusinessObjectDialog.getInstancesViewer(this.owner).reveal(data);
    // Buttons follow the new index firstSelected; in that example it is 2 of 3 rows, so move-up is
    // enabled and move-down disabled.
    if (firstSelected > 1) this.owner.moveRecordUpButton.setEnabled(true); else {
      this.owner.moveRecordUpButton.setEnabled(false);
    }
    if (firstSelected >= BusinessObjectDialog.getInstancesTable(this.owner).getItemCount() - 1) this.owner.moveRecordDownButton.setEnabled(false); else
      this.owner.moveRecordDownButton.setEnabled(true); 
  }

  public void widgetDefaultSelected(SelectionEvent e)
  {
  }
}
