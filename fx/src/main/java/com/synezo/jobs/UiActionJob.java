/*
 * Runs a subclass's doWork on the JavaFX thread once a connection and a login session are
 * available, retrying every 2 s until then.
 */
package com.synezo.jobs;

import com.synezo.utils.status.ActionStatus;

import javafx.application.Platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class UiActionJob extends BaseJob {

  private static final double RETRY_DELAY_SECONDS = 2.0;

  private volatile boolean running;

  public UiActionJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  protected abstract ActionStatus doWork();

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    if (monitor.isCanceled()) {
      return Status.CANCEL_STATUS;
    }

    if (!isRunning()) {
      if (isConnectionAvailable() && isSessionActive()) {
        // Set before posting, so a run that arrives before the FX thread executes doWork sees it
        // as running.
        running = true;
        Platform.runLater(() -> {
          try {
            doWork();
          } finally {
            this.running = false;
          }
        });
      } else {
        schedule((long) (RETRY_DELAY_SECONDS * 1000));
      }
    } else {
      // Unlike ConditionalUiJob, a run that finds doWork still in flight cancels itself instead of
      // polling, so that request is dropped.
      cancel();
    }
    return Status.OK_STATUS;
  }

  public boolean isRunning() {
    return running;
  }

  public void scheduleNow() {
    schedule();
  }
}
