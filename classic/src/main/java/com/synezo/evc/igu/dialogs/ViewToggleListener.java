package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Switches the dialog to the insert-into-element button and its panel.
 */
class ViewToggleListener extends SelectionAdapter {

  final OptionsPanel2 owner;

  ViewToggleListener(OptionsPanel2 owner) {
    this.owner = owner;
  }

  /**
   * Selecciona el botón de insertar en elemento y despliega su panel en caso de no estar visible
   *
   * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e) {
    OptionsPanel2.selectButton(owner, OptionsPanel2.getInsertIntoElementButton(owner));
    // Shows the panel only when it is hidden, so repeated clicks do not show it again.
    if (!OptionsPanel2.getInsertIntoElementPanel(owner).isVisible()) {
      OptionsPanel2.showPanel(owner, OptionsPanel2.getInsertIntoElementPanel(owner));
    }
  }

}
