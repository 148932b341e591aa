package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClickUpdateListener extends MouseAdapter {

  final ComboBoxCellEditor2 editor;
  
  ClickUpdateListener(ComboBoxCellEditor2 owner) {
    editor = owner;
  }

  /**
   * On every mouse release, refreshes the items before applying the value and then updating the
   * selection.
   */
  public void mouseUp(MouseEvent e) {
    ComboBoxCellEditor2.updateItemsOf(editor);
    ComboBoxCellEditor2.applyValueOf(editor);
    ComboBoxCellEditor2.updateSelectionOf(editor);
  }
}
