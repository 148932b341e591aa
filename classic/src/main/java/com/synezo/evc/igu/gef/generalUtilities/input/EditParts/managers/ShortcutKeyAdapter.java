/*
 * Offers key presses made with a modifier to a style key handler on behalf of a category
 * direct-edit manager. Keys pressed with no modifier never reach the handler.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ShortcutKeyAdapter extends KeyAdapter {
  final CategoryDirectEditManager owner;
  
  private final StyleKeyHandler filter;

  ShortcutKeyAdapter(CategoryDirectEditManager owner, StyleKeyHandler filter) {
    this.owner = owner;
    this.filter = filter;
  }

  public void keyPressed(KeyEvent e) {
    // The filter is consulted only for modified keys and only when one was supplied; its return
    // value just ends the method.
    if ((e.stateMask != 0) && (this.filter != null) && 
      (this.filter.keyPressed(e))) {
      return;
    }
  }
}
