/*
 * Cancels both press and release events for the space key by setting doit to false, so the widget
 * does not act on space.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SpaceKeyBlocker3
    implements KeyListener
{
  SpaceKeyBlocker3(BusinessObjectDialog dialog)
  {}

  public void keyPressed(KeyEvent event)
  {
    if (event.keyCode == SWT.SPACE)
    {
      event.doit = false;
    }
  }

  public void keyReleased(KeyEvent event)
  {
    if (event.keyCode == SWT.SPACE)
    {
      event.doit = false;
    }
  }
}
