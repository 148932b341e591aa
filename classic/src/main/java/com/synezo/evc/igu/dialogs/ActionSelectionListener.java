/*
 * Routes a button selection in an ExpressionBuilderDialog to that dialog's static requestHelpFor
 * call; the default-selection event does nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener implements SelectionListener
{
  final ExpressionBuilderDialog owner;

ActionSelectionListener(ExpressionBuilderDialog o)
  {
    owner = o;

  }

  public void widgetDefaultSelected(SelectionEvent e)
  {
  }

  public void widgetSelected(SelectionEvent e)
  {
    ExpressionBuilderDialog.requestHelpFor(owner);
  }
}
