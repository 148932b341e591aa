package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClickCommitListener extends MouseAdapter {
  final StyledTextCellEditor editor;
  
  ClickCommitListener(StyledTextCellEditor owner) {
    editor = owner;
  }
  
  /**
   * On every mouse release, refreshes the copy/cut, delete and select-all enablement, since a
   * click can change the selection.
   */
  public void mouseUp(MouseEvent e) {
    editor.updateCopyEnablement();
    editor.updateDeleteEnablement();
    editor.updateSelectAllEnablement();
  }
}
