/*
 * Tells the combo it lost focus when an event comes from another control in the combo's own shell.
 * Null events, selection events and anything arriving after disposal are ignored.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusOutListener implements Listener
{

  final ComboBase popup;

  FocusOutListener(ComboBase popup)
  {
    this.popup = popup;
  }

  @Override
  public void handleEvent(Event event)
  {
    if (event == null || event.widget == null)
    {
      return;
    }
    if (popup.isDisposed())
    {
      return;
    }
    if (event.type == SWT.Selection)
    {
      return;
    }
    // The source must share the combo's shell and must not be the combo itself; events from other
    // shells or from the combo have no effect.
    if (((Control) event.widget).getShell() == popup.getShell() && ((Control) event.widget) != popup)
    {
      popup.handleFocusEvent(SWT.FocusOut);
    }
  }
}
