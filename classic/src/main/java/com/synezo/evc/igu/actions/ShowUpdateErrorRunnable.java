/*
 * Shows the update-search error dialog, titled SearchUpdates.10 with message SearchUpdates.11, on
 * the active shell when run.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Display;

class ShowUpdateErrorRunnable implements Runnable {

 final UpdateCheckRunnable owner;

 ShowUpdateErrorRunnable(UpdateCheckRunnable owner) {
  this.owner = owner;
 }

 public void run() {
  MessageDialog2.showError(Display.getDefault().getActiveShell(), Messages2.getMessage("SearchUpdates.10"), //$NON-NLS-1$
    Messages2.getMessage("SearchUpdates.11")); //$NON-NLS-1$
 }

}
