/*
 * Shows a pushed title and message once a connection and a session are available, then, for two
 * action names, logs the user out with a restart exit status.
 */
package com.synezo.jobs;

import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.server.web.push.PushMessages;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.fx.core.app.ExitStatus;

public class PushMessageJob extends UiActionJob {

  private static PushMessageJob instance;

  private String title;
  private String message;
  private String action;

  public PushMessageJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  public static PushMessageJob getInstance() {
    if (instance == null) {
      instance = new PushMessageJob("");
    }
    return instance;
  }

  @Override
  protected ActionStatus doWork() {
    IconMessageDialog.showInformation(this.title, this.message);
    // action is compared with the enum names, so it must be set before the run; any other name
    // only shows the dialog.
    if (action.equals(PushMessages.RESET_USERS_ACTIVATION.name())) {
      LoginSession.logout(false, true, true, ExitStatus.RESTART);
    } else if (action.equals(PushMessages.DELETE_USER.name())) {
      LoginSession.logout(true, true, false, ExitStatus.RESTART);
    }
    return ActionStatus.SUCCESS;
  }

  @Override
  public void scheduleNow() {
    // Replaces the base scheduleNow: any scheduled or running state of the shared instance is
    // cancelled before scheduling anew.
    if (PushMessageJob.getInstance().getState() != Job.NONE) {
      PushMessageJob.getInstance().cancel();
    }
    schedule();
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setTitleAndMessage(String title, String message) {
    this.title = title;
    this.message = message;
  }
}
