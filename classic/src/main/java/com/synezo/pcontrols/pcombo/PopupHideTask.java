/*
 * Performs a deferred focus-out for a combo, skipping it if the combo was disposed before the task
 * ran.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.SWT;

class PopupHideTask implements Runnable
{

  final PopupEventHandler listener;

  PopupHideTask(PopupEventHandler listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    if (listener.popup.isDisposed())
    {
      return;
    }
    listener.popup.handleFocusEvent(SWT.FocusOut);
  }
}
