/*
 * On selection, clears the owner chooser's value, redraws its text field and fires
 * "attribute_changed" with the text before clearing as the old value and the text afterwards as
 * the new value.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearTextSelectionListener extends SelectionAdapter {
  final OperationParameterChooser owner;

  ClearTextSelectionListener(final OperationParameterChooser owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    // Captured before setValue so listeners receive the prior text as the old value.
    final String previous = owner.textField.getText();
    owner.setValue((Object) "");
    owner.textField.redraw();
    owner.firePropertyChange("attribute_changed", previous, owner.textField.getText());
  }
}
