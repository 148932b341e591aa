/*
 * Moves the first checked attribute row of the owner dialog one place down, keeping the attribute
 * list, the parallel parameter list and the table viewer in the same order.
 */
package com.synezo.evc.gui.dialogs;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RowMoveDownListener implements SelectionListener {
  final BusinessObjectDialog owner;

  RowMoveDownListener(BusinessObjectDialog owner) {
    this.owner = owner;
  }

  public void widgetSelected(SelectionEvent e) {
    boolean rowSelected = false;
    int selectedIndex = 0;
    // The loop stops at the first checked row, so when several are checked only the topmost one
    // moves.
    for (int i = 0; (i < BusinessObjectDialog.getAttributesTable(this.owner).getItemCount()) && (!rowSelected); i++)
      if (BusinessObjectDialog.getAttributesTable(this.owner).getCheckColumn().isChecked(BusinessObjectDialog.getAttributesTable(this.owner).getItem(i))) {
        rowSelected = true;
        selectedIndex = i;
      }
    // The last row cannot move down
    if ((!rowSelected) || (selectedIndex + 1 == BusinessObjectDialog.getAttributesTable(this.owner).getItemCount()))
      return;
    Object element = BusinessObjectDialog.getAttributesTable(this.owner).getItem(selectedIndex).getData();
    // Both lists are moved at the same index, so entry i of attributes still matches entry i of
    // the parameters. With rows a, b, c, d and b checked, both lists become a, c, b, d.
    ActionDescriptor actionDescriptor = (ActionDescriptor)BusinessObjectDialog.getAttributes(this.owner).get(selectedIndex);
    BusinessObjectDialog.getAttributes(this.owner).remove(actionDescriptor);
    BusinessObjectDialog.getAttributes(this.owner).add(selectedIndex + 1, actionDescriptor);
    List tempList = (List)BusinessObjectDialog.getAttributeParameters(this.owner).get(selectedIndex);
    BusinessObjectDialog.getAttributeParameters(this.owner).remove(tempList);
    BusinessObjectDialog.getAttributeParameters(this.owner).add(selectedIndex + 1, tempList);
    BusinessObjectDialog.getAttributesViewer(this.owner).remove(element);
    BusinessObjectDialog.getAttributesViewer(this.owner).insert(element, selectedIndex + 1);
    // The viewer's insert creates a new row, so applyActive is called with true on the row at the
    // new index. reveal scrolls to the moved element, and the viewer's current selection is set
    // again.
    BusinessObjectDialog.getAttributesTable(this.owner).getCheckColumn().applyActive(true, BusinessObjectDialog.getAttributesTable(this.owner).getItem(selectedIndex + 1), true);
    BusinessObjectDialog.getAttributesViewer(this.owner).reveal(element);
    BusinessObjectDialog.getAttributesViewer(this.owner).setSelection(BusinessObjectDialog.getAttributesViewer(this.owner).getSelection());
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
