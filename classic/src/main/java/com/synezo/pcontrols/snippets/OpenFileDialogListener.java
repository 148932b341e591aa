/*
 * Selection listener that opens a PFileDialog on the currently active shell whenever the
 * showcase's image button is clicked; default selection does nothing.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.pfiledialog.PFileDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

class OpenFileDialogListener implements SelectionListener {
  final ButtonShowcase owner;

  OpenFileDialogListener(final ButtonShowcase owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    // The dialog's parent is the shell that is active when the click is handled.
    PFileDialog dialog = new PFileDialog(Display.getCurrent().getActiveShell());
    dialog.open();
  }

  @Override
  public void widgetDefaultSelected(final SelectionEvent e) {

  }
}
