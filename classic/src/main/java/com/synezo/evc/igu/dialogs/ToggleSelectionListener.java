/*
 * On selection, marks the owner's select-element button as chosen and shows the select-element
 * panel, calling showPanel only when that panel is not already visible.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter {
  final OptionsPanel2 owner;

  ToggleSelectionListener(final OptionsPanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent evt) {
    OptionsPanel2.selectButton(owner, owner.getSelectElementButton());
    if (!owner.getSelectElementPanel().isVisible()) {
      OptionsPanel2.showPanel(owner, owner.getSelectElementPanel());
    }
  }
}
