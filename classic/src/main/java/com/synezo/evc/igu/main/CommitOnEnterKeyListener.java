/*
 * Reapplies the comment search panel's filter when Enter is released in the watched control; other
 * keys do nothing.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class CommitOnEnterKeyListener extends KeyAdapter {
  final CommentSearchPanel panel;

  CommitOnEnterKeyListener(CommentSearchPanel panel) {
    this.panel = panel;
  }

  public void keyReleased(KeyEvent e) {
    // Enter or keypad Enter
    if (e.keyCode == 13 || e.keyCode == 16777296)
      this.panel.applyFilter(); 
  }
}
