package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * A KeyAdapter that offers modified key presses of a combo to the style shortcuts first, then to the editor.
 */
class ComboKeyAdapter extends KeyAdapter {
  final ComboBoxCellEditor2 owner;
  private final StyleKeyHandler styleHandler;

  ComboKeyAdapter(ComboBoxCellEditor2 owner, StyleKeyHandler styleHandler) {
    this.owner = owner;
    this.styleHandler = styleHandler;
  }

  public void keyPressed(KeyEvent e) {
    // Only presses with a modifier are offered to the style shortcuts, and a consumed shortcut
    // skips the editor. Unmodified keys always reach the editor.
    if (e.stateMask != 0) {
      if (styleHandler != null && styleHandler.keyPressed(e)) {
        return;
      }
    }
    this.owner.keyReleaseOccured(e);
    // The key event may have taken the editor down; then there is nothing left to update.
    if ((owner.getControl() == null) || (owner.getControl().isDisposed()))
      return;
    // The editor may be gone after the key, hence the check above.
    ComboBoxCellEditor2.refreshDelete(this.owner);
    ComboBoxCellEditor2.refreshSelectAll(this.owner);
    ComboBoxCellEditor2.refreshCopyCut(this.owner);
  }
}
