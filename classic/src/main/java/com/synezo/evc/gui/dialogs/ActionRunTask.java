/*
 * Timer task that runs a FontDownloadAction over the fonts read from its owning dialog and
 * silently drops any exception it throws. In every case it then queues a CloseDialogRunnable built
 * from this task on the default display's UI thread.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.FontDownloadAction;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

class ActionRunTask
    extends TimerTask {
  final FontDownloadDialog owner;


  ActionRunTask(FontDownloadDialog owner) {
    this.owner = owner;
  }

  public void run() {

    try {
      FontDownloadAction action = new FontDownloadAction(
          FontDownloadDialog.getFonts(
              owner));
      action.run();
    }
    catch (Exception ex) {

    }
    finally {

      Display.getDefault().asyncExec(new CloseDialogRunnable(this));
    }
  }

  static FontDownloadDialog getOwner(ActionRunTask task) {
    return task.owner;
  }

}
