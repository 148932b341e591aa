package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes the selection event itself to commitEditorValue, unlike ClickCommitListener, which
 * commits without one.
 */
class DefaultSelectionListener extends SelectionAdapter {
  final TextCellEditor2 editor;
  
  DefaultSelectionListener(TextCellEditor2 owner) {
    editor = owner;
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {
    // commit the value and deactivate the cell editor on carriage return
    editor.commitEditorValue(e);
  }
}
