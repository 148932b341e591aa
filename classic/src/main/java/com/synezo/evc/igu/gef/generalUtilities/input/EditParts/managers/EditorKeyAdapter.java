package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * A KeyAdapter on the cell editor control.
 */
class EditorKeyAdapter extends KeyAdapter {
  final StyledTextCellEditor owner;

  EditorKeyAdapter(StyledTextCellEditor owner) {
    this.owner = owner;
  }

  /**
   * The owner handles the key first; only if its control still exists are the delete, select-all
   * and copy enablement refreshed.
   */
  public void keyPressed(KeyEvent e) {
    StyledTextCellEditor.handleKeyRelease(this.owner, e);
    // The key event may have taken the editor down; then there is nothing left to update.
    if ((owner.getControl() == null) || (owner.getControl().isDisposed()))
      return;
    this.owner.updateDeleteEnablement();
    this.owner.updateSelectAllEnablement();
    this.owner.updateCopyEnablement();
  }
}
