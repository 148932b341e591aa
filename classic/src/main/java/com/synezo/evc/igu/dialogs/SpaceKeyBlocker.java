/*
 * Blocks the space bar by setting doit to false on its key events; all other keys pass through.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpaceKeyBlocker implements Listener {
  final SearchDialog owner;

  SpaceKeyBlocker(SearchDialog dialog) {
    owner = dialog;
  }

  public void handleEvent(Event event) {
    if (event.keyCode == SWT.SPACE) {
      event.doit = false;
    }
  }
}
