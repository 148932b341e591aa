/*
 * Reconnects the account in the background and lets callers wait for the outcome. A run closes any
 * open push socket, runs the connect action and blocks until it reports back, then reschedules
 * itself every 10 s while still not connected. Callers pass whenReady a callback that receives the
 * connection state; while a run is busy, callbacks are queued and drained when it ends, and
 * otherwise they are applied at once on the caller's thread.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.evc.gui.main.actions.controlpanel.account.ConnectAccountAction;
import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.usernote.ConnectionStatusController;
import com.synezo.usernote.UserNoteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ConnectionReadyJob extends BaseJob {

  private static ConnectionReadyJob instance;
  private static final double CONNECTION_TIMEOUT_MS = 10 * 1000;
  private static final double WAIT_TIMEOUT_MS = 10 * 1000;
  private boolean busy;
  private boolean paused;
  private List<Function<Boolean, Void>> callbacks;

  /**
   * 50 equals Job.DECORATE, the very low priority used for runs that runNow did not start.
   */
  private int priority = 50;

  public ConnectionReadyJob(String name) {
    super(name);
    setPriority(priority);
    this.callbacks = new ArrayList<>();
  }

  public static ConnectionReadyJob getInstance() {
    if (instance == null) {
      instance = new ConnectionReadyJob("");
    }
    return instance;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    setPriority(this.priority);
    if (monitor.isCanceled()) {
      return Status.CANCEL_STATUS;
    }

    ConnectionStatusController connectionManager = UserNoteManager.getInstance().getConnectionStatusController();
    // Skips when a run is already busy, when paused, or when the controller reports neither
    // connected nor disconnected, so no reconnect starts from that state.
    if (isBusy() || !connectionManager.isDisconnected() && !connectionManager.isConnected() || isPaused()) {
      return Status.OK_STATUS;
    }
    try {
      this.busy = true;
      if (connectionManager.isConnected()) {
        CountDownLatch ackLatch = new CountDownLatch(1);
        PushConnectionManager.getInstance().closeSocket(ack -> {
          ackLatch.countDown();
          return null;
        });
        try {
          // The await result is not checked, so after 10 seconds without an ack the run goes on
          // just as it would after an ack.
          ackLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          // Continue without waiting for the socket to close.
        }
      }
      runBlockingAction();
    } finally {
      // Checked after the attempt, also when it threw; while not connected the job reschedules
      // itself in 10000 ms, the double 10 * 1000 cast to long.
      if (!connectionManager.isConnected()) {
        schedule((long) (CONNECTION_TIMEOUT_MS));
      }
      boolean isConnectedToUserNote = connectionManager.isConnected();
      // Each queued callback gets the state after the attempt. Taking the callbacks out of the
      // list means each callback runs once.
      while (true) {
        List<Function<Boolean, Void>> pending;
        synchronized (this.callbacks) {
          if (this.callbacks.isEmpty()) {
            // busy is cleared under the same lock whenReady uses, so no callback can be queued
            // after this last empty check and then never run; callbacks added while a batch runs
            // are picked up on the next loop pass.
            this.busy = false;
            break;
          }
          pending = new ArrayList<>(this.callbacks);
          this.callbacks.clear();
        }
        for (Function<Boolean, Void> callback: pending) {
          callback.apply(isConnectedToUserNote);
        }
      }
    }
    return Status.OK_STATUS;
  }

  public boolean isBusy() {
    return busy;
  }

  public void requestRun() {
    if (!this.isBusy() && !ApplicationLifeCycle.isExiting()) {
      schedule((long) (WAIT_TIMEOUT_MS));
    }
  }

  public void runNow() {
    // INTERACTIVE is set for this run only; the field's value 50 is restored when the run
    // starts.
    setPriority(Job.INTERACTIVE);
    schedule(0);
  }


  private void runBlockingAction() {
    ConnectAccountAction action = new ConnectAccountAction();
    CountDownLatch latch = new CountDownLatch(1);
    action.executeAsync((Runnable) () -> { }, (result) -> { latch.countDown(); });
    action.onPreExecute();
    action.executeNow();
    try {
      // Waits with no timeout for the result callback given to executeAsync, so the job thread
      // stays blocked until the connect action reports.
      latch.await();
    } catch (InterruptedException e) {
      // Ignore if fail the update of the UserNote nodes
    }
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public boolean isPaused() {
    return paused;
  }

  public void whenReady(Function<Boolean, Void> callback) {
    synchronized (this.callbacks) {
      if (this.isBusy()) {
        this.callbacks.add(callback);
        return;
      }
    }
    callback.apply(UserNoteManager.getInstance().getConnectionStatusController().isConnected());
  }
}
