/*
 * Runs a subclass's doWork on the JavaFX thread when a teamwork prototype is open and conditions
 * allow, and otherwise polls again each second. The running flag keeps at most one doWork in
 * flight: it is set on the job thread before posting, and cleared on the FX thread when doWork
 * ends, which also clears pending.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.utils.status.ActionStatus;

import javafx.application.Platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class ConditionalUiJob extends BaseJob {

  private static final double POLL_DELAY_SECONDS = 1.0;

  private volatile boolean running;
  /**
   * Set only by requestRun here, and cleared when doWork finishes or a run is cancelled; the
   * requestRun overrides in DisconnectWarningJob and TeamworkRefreshJob do not set it.
   */
  private boolean pending;

  public ConditionalUiJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  protected abstract ActionStatus doWork();

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    if (monitor.isCanceled()) {
      pending = false;
      return Status.CANCEL_STATUS;
    }

    if (Application.instance.getTeamworkManager().getPrototype() != null && !isRunning()) {
      if (
          !isConnectionAvailable() || !isSessionActive() || Application.instance.getTeamworkManager().isSynchronizing() ||
              Application.instance.getEditorManager().getCurrentEditor().getEditorType()
                  .equals(EditorManager.EDITORS.CONTROL_PANEL)
      ) {
        // Blocked by a missing connection, no session, a running synchronization or the control
        // panel as current editor: retry in 1.0 * 1000 = 1000 ms.
        schedule((long) (POLL_DELAY_SECONDS * 1000));
      } else {
        running = true;
        Platform.runLater(() -> {
          try {
            doWork();
          } finally {
            running = false;
            pending = false;
          }
        });
      }
    } else if (Application.instance.getTeamworkManager().getPrototype() != null) {
      // While already running, poll until the previous run ends.
      schedule((long) (POLL_DELAY_SECONDS * 1000));
    } else {
      // Outside a teamwork project, the job cancels itself and pending stays true.
      cancel();
    }
    return Status.OK_STATUS;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isPending() {
    return pending;
  }

  public void requestRun() {
    pending = true;
    schedule();
  }
}
