package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClickCommitListener extends MouseAdapter {
  final TextCellEditor2 editor;
  
  ClickCommitListener(TextCellEditor2 owner) {
    editor = owner;
  }
  
  /**
   * On every mouse release, updates selection, commits the value, then refreshes the display, in
   * that order.
   */
  public void mouseUp(MouseEvent e) {
    editor.updateSelection();
    editor.commitEditorValue();
    editor.updateDisplay();
  }
}
