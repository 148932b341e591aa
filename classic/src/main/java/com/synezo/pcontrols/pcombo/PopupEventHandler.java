/*
 * Routes SWT events for a combo to the handler that matches the source widget. The candidates are
 * the drop-down shell, the text field, the table, another child control, the combo itself and the
 * combo's shell.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupEventHandler implements Listener
{

  final ComboBase popup;

  PopupEventHandler(ComboBase popup)
  {
    this.popup = popup;
  }

  @Override
  public void handleEvent(Event event)
  {
    // An SWTException thrown by any handler is caught and discarded, so that event simply ends.
    try
    {
      if (event == null || event.widget == null)
      {
        return;
      }
      // The tests run in this order and the first match wins, so a widget that satisfies several
      // goes to the earliest handler.
      if (popup.dropDownShell == event.widget)
      {
        popup.handleShellEvent(event);
        return;
      }
      if (popup.textField == event.widget)
      {
        popup.handleTextEvent(event);
        return;
      }
      if (popup.table != null && popup.table.getTable() == event.widget)
      {
        popup.handleTableEvent(event);
        return;
      }
      if (popup.containsControl((Control) event.widget))
      {
        popup.handleChildControlEvent();
        return;
      }
      if (popup == event.widget)
      {
        popup.handleDropDownEvent(event);
        return;
      }
      // An event from the enclosing shell is not handled at once; a focus-out is queued to run
      // later on the display thread.
      if (popup.getShell() == event.widget)
      {
        popup.getDisplay().asyncExec(new PopupHideTask(this));
        return;
      }
    }
    catch (SWTException ex)
    {
    }
  }
}
