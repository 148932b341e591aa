/*
 * Shows a warning for the disconnect cause set by setCause, then runs the disconnect action; the
 * other teamwork jobs skip their work while this one is running.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.actions.teamwork.DisconnectAction;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.jobs.Job;

public class DisconnectWarningJob extends ConditionalUiJob {

  private static DisconnectWarningJob instance;

  private DisconnectAction.TWDisconnectCause cause;

  public DisconnectWarningJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  public static DisconnectWarningJob getInstance() {
    if (instance == null) {
      instance = new DisconnectWarningJob("");
    }
    return instance;
  }

  @Override
  protected ActionStatus doWork() {
    String content = cause.getText();
    String title = cause.getTitle();
    IconMessageDialog.show(MessageDialogType.WARNING, title, content);
    // cause must be set before the job runs; the action's flag is false only for ERROR_UPDATE.
    return new DisconnectAction(!cause.equals(DisconnectAction.TWDisconnectCause.ERROR_UPDATE)).executeNow();
  }

  @Override
  public void requestRun() {
    // Cancels the shared instance if it is scheduled or running, then schedules again; pending is
    // not set here.
    if (DisconnectWarningJob.getInstance().getState() != Job.NONE) {
      DisconnectWarningJob.getInstance().cancel();
    }
    schedule();
  }

  public void setCause(DisconnectAction.TWDisconnectCause cause) {
    this.cause = cause;
  }
}
