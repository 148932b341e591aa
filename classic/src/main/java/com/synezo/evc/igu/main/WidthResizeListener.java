/*
 * Shows the layout's label only while the main shell is wide enough.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class WidthResizeListener implements ControlListener {
  final MainShellLayout layout;

  WidthResizeListener(MainShellLayout layout) {
    this.layout = layout;
  }

  public void controlResized(ControlEvent e) {
    // True when the width exceeds 1366: a width of 1400 gives 300, which is above 266, so the
    // label shows.
    if (Application.getMainShell().getBounds().width - 1100 > 266) {
      MainShellLayout.setLabelVisibleOf(this.layout, true);
    } else {
      MainShellLayout.setLabelVisibleOf(this.layout, false);
    } 
  }

  public void controlMoved(ControlEvent e) {}
}
