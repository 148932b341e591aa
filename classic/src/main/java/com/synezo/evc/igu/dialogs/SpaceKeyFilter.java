/*
 * Swallows presses and releases of the space key (code 32) by clearing doit; the table reference
 * is stored but unused.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyFilter implements KeyListener {
  final ParameterTableComposite target;

  SpaceKeyFilter(final ParameterTableComposite target) {
    this.target = target;
  }

  public void keyPressed(final KeyEvent event) {
    if (event.keyCode == 32) {
      event.doit = false;
    }
  }

  public void keyReleased(final KeyEvent event) {
    if (event.keyCode == 32) {
      event.doit = false;
    }
  }
}
