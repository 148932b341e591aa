/*
 * Listens for the mouse leaving a widget and re-fires a MouseExit on the host's toolbar shell, but
 * only when the cursor has really left that shell.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

class ExitNotifyListener implements MouseTrackListener {

 final FullScreenAction host;

 ExitNotifyListener(FullScreenAction host) {
  this.host = host;
 }

 public void mouseHover(MouseEvent e) {

 }

 public void mouseExit(MouseEvent e) {
  /*
   * Only notify the exit when the cursor is not over the shell.
   */
  if (!host.toolbarShell.getBounds().contains(Display.getDefault().getCursorLocation())) {
   host.toolbarShell.notifyListeners(SWT.MouseExit, null);
  }
 }

 public void mouseEnter(MouseEvent e) {

 }

}
