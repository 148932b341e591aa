/*
 * Keeps Escape and Return from acting as focus traversal in an item combo cell editor.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseBlockListener implements TraverseListener {
  final ItemComboCellEditor owner;

  TraverseBlockListener(ItemComboCellEditor owner) {
    this.owner = owner;
  }

  public void keyTraversed(TraverseEvent e) {
    // In SWT, setting doit to false on a traverse event cancels the traversal and delivers the key
    // to the control as an ordinary key event; every other traversal proceeds as usual.
    if ((e.detail == SWT.TRAVERSE_ESCAPE) || (e.detail == SWT.TRAVERSE_RETURN)) {
      e.doit = false;
      return;
    }
  }
}
