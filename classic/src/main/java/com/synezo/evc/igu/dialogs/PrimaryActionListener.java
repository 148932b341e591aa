/*
 * On selection, asks the owning BusinessObjectDialog to remove its selected attributes through the
 * static removeSelectedAttributesOf call.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryActionListener extends SelectionAdapter
{
  final BusinessObjectDialog owner;

  PrimaryActionListener(BusinessObjectDialog o)
  {
    owner = o;

  }

  public void widgetSelected(SelectionEvent e)
  {
    BusinessObjectDialog.removeSelectedAttributesOf(owner);
  }
}
