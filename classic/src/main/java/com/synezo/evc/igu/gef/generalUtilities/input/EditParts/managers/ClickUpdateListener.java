package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClickUpdateListener extends MouseAdapter {

  final ComboBoxCellEditor2 editor;
  
  ClickUpdateListener(ComboBoxCellEditor2 owner) {
    editor = owner;
  }

  /**
   * On every mouse release, refreshes the copy/cut, delete and select-all enablement, since a
   * click can change the selection.
   */
  public void mouseUp(MouseEvent e) {
    ComboBoxCellEditor2.refreshCopyCut(editor);
    ComboBoxCellEditor2.refreshDelete(editor);
    ComboBoxCellEditor2.refreshSelectAll(editor);
  }
}
