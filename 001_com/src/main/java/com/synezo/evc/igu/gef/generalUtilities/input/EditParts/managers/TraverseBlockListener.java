package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseBlockListener implements TraverseListener {
  final ItemComboCellEditor owner;

  TraverseBlockListener(ItemComboCellEditor owner) {
    this.owner = owner;
  }

  /**
   * Vetoes Escape and Return traversals; every other traversal proceeds unchanged.
   */
  public void keyTraversed(TraverseEvent e) {
    // 2 = SWT.TRAVERSE_ESCAPE, 4 = SWT.TRAVERSE_RETURN
    if ((e.detail == 2) || (e.detail == 4)) {
      e.doit = false;
      return;
    }
  }
}
