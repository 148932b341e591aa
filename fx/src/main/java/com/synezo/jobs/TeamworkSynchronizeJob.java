/*
 * Runs a synchronization for the cause set by setCause on the FX thread, skipping it while a
 * disconnect warning or version-check job is running.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.actions.teamwork.SynchronizeAction;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.jobs.Job;

public class TeamworkSynchronizeJob extends ConditionalUiJob {

  private static TeamworkSynchronizeJob instance;

  private SynchronizeAction.TWSynchronizeCause cause;

  public TeamworkSynchronizeJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  public static TeamworkSynchronizeJob getInstance() {
    if (instance == null) {
      instance = new TeamworkSynchronizeJob("");
    }
    return instance;
  }

  @Override
  protected ActionStatus doWork() {
    // A skipped run is not retried: ConditionalUiJob.run discards the returned status and clears
    // pending.
    if (DisconnectWarningJob.getInstance().isRunning() || TeamworkVersionCheckJob.getInstance().isRunning()) {
      return ActionStatus.SKIPPED;
    }
    return new SynchronizeAction(cause).executeNow();
  }

  public void setCause(SynchronizeAction.TWSynchronizeCause cause) {
    this.cause = cause;
  }
}
