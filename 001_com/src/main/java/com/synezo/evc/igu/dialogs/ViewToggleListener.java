package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Switches the dialog to the insert-into-element button and its panel.
 */
class ViewToggleListener extends SelectionAdapter {

  final EventsDialog owner;

  ViewToggleListener(EventsDialog owner) {
    this.owner = owner;
  }

  /**
   * Selecciona el botón de insertar en elemento y despliega su panel en caso de no estar visible
   *
   * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e) {
    EventsDialog.selectButton(owner, EventsDialog.getInsertIntoElementButton(owner));
    // Shows the panel only when it is hidden, so repeated clicks do not show it again.
    if (!EventsDialog.getInsertIntoElementPanel(owner).isVisible()) {
      EventsDialog.showPanel(owner, EventsDialog.getInsertIntoElementPanel(owner));
    }
  }

}
