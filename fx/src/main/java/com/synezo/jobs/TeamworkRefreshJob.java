/*
 * Switches the open teamwork project online or offline on the FX thread, as chosen by
 * setShowDialog, then notifies listeners of the current prototype.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkGoOfflineAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkGoOnlineAction;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.jobs.Job;

public class TeamworkRefreshJob extends ConditionalUiJob {

  private static TeamworkRefreshJob instance;
  private boolean showDialog;

  public TeamworkRefreshJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  public static TeamworkRefreshJob getInstance() {
    if (instance == null) {
      instance = new TeamworkRefreshJob("");
    }
    return instance;
  }

  @Override
  protected ActionStatus doWork() {
    if (DisconnectWarningJob.getInstance().isRunning()) {
      // SKIPPED goes back to ConditionalUiJob.run, which ignores it, so a refresh requested during
      // a disconnect warning is dropped and not retried.
      return ActionStatus.SKIPPED;
    }

    if (showDialog) {
      new TeamworkGoOnlineAction().executeNow();
    } else {
      new TeamworkGoOfflineAction().executeNow();
    }

    TeamworkPrototype twp = Application.instance.getTeamworkManager().getPrototype();
    // The prototype is read again after the action, and the event is fired only when one is still
    // open, with null as the old value.
    if (twp != null) {
      Application.instance.getTeamworkManager().firePropertyChange("TeamworkPrototypeRefresh", null, twp);
    }
    return ActionStatus.SUCCESS;
  }

  @Override
  public void requestRun() {
    if (TeamworkRefreshJob.getInstance().getState() != Job.NONE) {
      TeamworkRefreshJob.getInstance().cancel();
    }
    schedule();
  }

  public void setShowDialog(boolean showDialog) {
    this.showDialog = showDialog;
  }
}
