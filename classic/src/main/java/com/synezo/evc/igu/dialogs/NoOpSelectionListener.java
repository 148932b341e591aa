/*
 * Selection listener for a BusinessObjectDialog that ignores every selection; the owner reference
 * is stored but not read.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoOpSelectionListener extends SelectionAdapter {
  final BusinessObjectDialog owner;

  NoOpSelectionListener(final BusinessObjectDialog owner) {
    this.owner = owner;
  }

  // intentionally performs no operation
  @Override
  public void widgetSelected(final SelectionEvent event) {

  }
}
