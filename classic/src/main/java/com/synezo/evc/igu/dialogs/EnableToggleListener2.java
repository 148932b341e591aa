/*
 * On selection, enables the usernote dialog's new-name text field and disables its project combo,
 * so only one of the two inputs is active; default selection is ignored.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnableToggleListener2
  implements SelectionListener
{
  final UsernoteProjectsDialog dialog;

  EnableToggleListener2(UsernoteProjectsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void widgetSelected(SelectionEvent e)
  {
    UsernoteProjectsDialog.getNewNameText(dialog).setEnabled(true);
    UsernoteProjectsDialog.getProjectCombo(dialog).setEnabled(false);
  }

  public void widgetDefaultSelected(SelectionEvent e)
  {
  }
}
