package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the value and deactivates the editor on a default selection (Return).
 */
class DefaultSelectionListener extends SelectionAdapter {
  final StyledTextCellEditor editor;
  
  DefaultSelectionListener(StyledTextCellEditor owner) {
    editor = owner;
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {
    // commit the value and deactivate the cell editor on carriage return
    editor.applyAndDeactivate(e);
  }
}
