/*
 * Moves the first checked row of the owner's instances table up one place through its viewer when
 * the button is selected, then checks and reveals the moved row.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpSelectionListener2 implements SelectionListener {

  final BusinessObjectDialog owner;

  MoveUpSelectionListener2(BusinessObjectDialog owner) {
    this.owner = owner;
  }

  public void widgetSelected(SelectionEvent e) {
    int checkedIndex = 0;
    boolean found = false;
    // stops one past the checked row
    while (checkedIndex < BusinessObjectDialog.getInstancesTable(owner).getItemCount() && !found) {
      found = BusinessObjectDialog.getInstancesTable(owner).getItem(checkedIndex).getChecked();
      checkedIndex++;
    }
    // checkedIndex is one past the checked row, so >= 2 skips the top row; e.g. when row 3 is
    // checked, checkedIndex is 4 and the item is reinserted at index 2.
    if (found && checkedIndex >= 2) {
      Object item = BusinessObjectDialog.getInstancesTable(owner).getItem(checkedIndex - 1).getData();
      BusinessObjectDialog.getInstancesViewer(owner).remove(item);
      BusinessObjectDialog.getInstancesViewer(owner).insert(item, checkedIndex - 2);
      BusinessObjectDialog.getInstancesTable(owner).getItem(checkedIndex - 2).setChecked(true);
      BusinessObjectDialog.getInstancesViewer(owner).reveal(item);
    }
  }

  public void widgetDefaultSelected(SelectionEvent e) {
    // Nothing to do here.
  }

}
