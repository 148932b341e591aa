/*
 * Offers key presses made with a modifier to a style key handler. Keys pressed with no modifier
 * never reach the handler.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FilteredKeyAdapter extends KeyAdapter {
  final BaseDirectEditManager owner;
  
  private final StyleKeyHandler filter;

  FilteredKeyAdapter(BaseDirectEditManager owner, StyleKeyHandler filter) {
    this.owner = owner;
    this.filter = filter;
  }

  public void keyPressed(KeyEvent e) {
    // Only events with a nonzero stateMask reach the filter, and only when a filter was supplied;
    // calling the filter is the whole effect of this listener.
    if ((e.stateMask != 0) && (this.filter != null) && 
      (this.filter.keyPressed(e)))
      return;
  }
}
