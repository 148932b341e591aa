/*
 * Checks every top-level item of ExportDialog's parts tree through the tree's check column; the
 * default-selection event is ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class SelectAllItemsListener2
  implements SelectionListener
{
  final ExportDialog owner;


  SelectAllItemsListener2(ExportDialog owner)
  {
    super();
    this.owner = owner;
  }


  @Override
  public void widgetDefaultSelected(SelectionEvent e)
  {
  }


  @Override
  public void widgetSelected(SelectionEvent e)
  {
    // Only the tree's top-level items are visited here; their child items are not checked by this
    // loop.
    for (TreeItem child : ExportDialog.getPartsTree(owner).getItems()) {
      ExportDialog.getPartsTree(owner).getCheckColumn().setChecked(true, child);
    }
  }
}
