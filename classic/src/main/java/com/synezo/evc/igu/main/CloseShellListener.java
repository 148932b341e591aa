/*
 * Selection listener that closes the shell passed at construction whenever the widget it is
 * attached to is selected, dismissing that window with no other action.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class CloseShellListener extends SelectionAdapter {
  final RequirementsPreferencePage page;

  private final Shell shell;

  CloseShellListener(RequirementsPreferencePage page, Shell shell) {
    this.page = page;
    this.shell = shell;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    this.shell.close();
  }
}
