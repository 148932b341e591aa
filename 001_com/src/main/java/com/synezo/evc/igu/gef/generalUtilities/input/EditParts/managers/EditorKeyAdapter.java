package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * A KeyAdapter on the cell editor control.
 */
class EditorKeyAdapter extends KeyAdapter {
  final TextCellEditor2 owner;

  EditorKeyAdapter(TextCellEditor2 owner) {
    this.owner = owner;
  }

  /**
   * The owner handles the key first; only if its control still exists are feedback, activation
   * state and position updated, in that order.
   */
  public void keyPressed(KeyEvent e) {
    TextCellEditor2.handleKeyEvent(this.owner, e);
    // The key event may have taken the editor down; then there is nothing left to update.
    if ((owner.getControl() == null) || (owner.getControl().isDisposed()))
      return;
    this.owner.refreshFeedback();
    this.owner.deactivateEditor();
    this.owner.relocateEditor();
  }
}
