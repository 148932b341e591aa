package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
*    Listener of the business object dialog.
*    Moves the checked instance one position down in the instances table.
*
*/

class MoveItemUpListener implements SelectionListener {

  private BusinessObjectDialog owner;

  MoveItemUpListener(BusinessObjectDialog owner) {
    this.owner = owner;
  }

  /**
   * The loop stops just after the first checked row, so i is its index plus one. The row moves
   * only if it is not last: it is reinserted at i, one place lower, then re-checked and scrolled
   * into view. Example: checked row 2 gives i = 3.
   */
  public void widgetSelected(SelectionEvent arg0) {
    int index = 0;
    boolean marcado = false;
    int i;

    // after the loop, i is one past the checked item
    for (i = 0; i < BusinessObjectDialog.getInstancesTable(owner).getItemCount() && !marcado; i++) {
      if (BusinessObjectDialog.getInstancesTable(owner).getItem(i).getChecked() ) {
          marcado = true;
      }
    }
    if (marcado && (i >= i) && (i != BusinessObjectDialog.getInstancesTable(owner).getItemCount()) ) {
      Object aux = BusinessObjectDialog.getInstancesTable(owner).getItem(i - 1).getData();
      BusinessObjectDialog.getInstancesViewer(owner).remove(aux);
      BusinessObjectDialog.getInstancesViewer(owner).insert(aux, i);
      BusinessObjectDialog.getInstancesTable(owner).getItem(i).setChecked(true);
      BusinessObjectDialog.getInstancesViewer(owner).reveal(aux);   
    }

  }

  public void widgetDefaultSelected(SelectionEvent arg1) {}
}
