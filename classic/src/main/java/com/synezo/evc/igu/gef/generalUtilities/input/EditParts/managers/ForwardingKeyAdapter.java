package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * A KeyAdapter that passes modified key presses to the editor's key handler.
 */
class ForwardingKeyAdapter extends KeyAdapter {
  final FocusTextCellEditor owner;

  ForwardingKeyAdapter(FocusTextCellEditor owner) {
    this.owner = owner;
  }

  /**
   * Only modifier presses reach the helper; the others pass on untouched to the control's
   * remaining listeners.
   */
  public void keyPressed(KeyEvent e) {
    if (e.stateMask != 0) {
      if (FocusTextCellEditor.getHelper(this.owner) != null && FocusTextCellEditor.getHelper(owner).keyPressed(e))
        return;
    }
  }
}
