/*
 * Adapts Eclipse progress-monitor calls onto a ProgressDialog. Task names go to the dialog
 * message, falling back to the default message when empty; subtask names go to taskLabel; work
 * amounts go to progressIndicator. Most calls first check that their target widget or the shell
 * still exists and return early otherwise. suppressUpdates skips the immediate repaint calls, and
 * blocked tracks whether the paused view is showing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.core.runtime.IProgressMonitorWithBlocking;
import org.eclipse.core.runtime.IStatus;

class ProgressMonitorAdapter
    implements IProgressMonitorWithBlocking
{
  ProgressMonitorAdapter(ProgressDialog dialog)
  {
    this.owner = dialog;
    this.subTaskName = "";
    this.suppressUpdates = false;
    this.blocked = false;
  }

  public void beginTask(String taskName, int totalWork)
  {
    if (this.owner.progressIndicator.isDisposed())
    {
      return;
    }

    // A null name becomes "" so the length check below falls back to the default message.
    if (taskName == null)
    {
      ProgressDialog.setMessageText(this.owner, "");
    }
    else
    {
      ProgressDialog.setMessageText(this.owner, taskName);
    }
    String displayedTaskName = ProgressDialog.getMessage(this.owner);
    if (displayedTaskName.length() <= 0)
    {
      displayedTaskName = ProgressDialog.getDefaultMessage();
    }
    this.owner.setMessage(displayedTaskName);

    if (!this.suppressUpdates)
    {
      this.owner.update();
    }

    // -1 is the monitor's unknown-amount value and starts an animated indicator instead of a
    // bounded one.
    if (totalWork == -1)
    {
      this.owner.progressIndicator.beginAnimatedTask();
    }
    else
    {
      this.owner.progressIndicator.beginTask(totalWork);
    }

    if (!this.suppressUpdates)
    {
      this.owner.update();
    }
  }

  public void done()
  {
    if (!this.owner.progressIndicator.isDisposed())
    {
      // Sends the remaining work before done so the bar ends full.
      this.owner.progressIndicator.sendRemainingWork();
      this.owner.progressIndicator.done();
    }
  }

  public void setTaskName(String name)
  {
    if (name == null)
    {
      ProgressDialog.setMessageText(this.owner, "");
    }
    else
    {
      ProgressDialog.setMessageText(this.owner, name);
    }
    String displayedTaskName = ProgressDialog.getMessage(this.owner);
    if (displayedTaskName.length() <= 0)
    {
      displayedTaskName = ProgressDialog.getDefaultMessage();
    }
    this.owner.setMessage(displayedTaskName);
    if (!this.suppressUpdates)
    {
      this.owner.update();
    }
  }

  public boolean isCanceled()
  {
    return this.canceled;
  }

  public void setCanceled(boolean canceled)
  {
    this.canceled = canceled;
    // Cancelling while the paused view is showing restores the normal view; setCanceled(false)
    // does the same.
    if (this.blocked)
    {
      clearBlocked();
    }
  }

  public void subTask(String name)
  {
    if (this.owner.taskLabel.isDisposed())
    {
      return;
    }

    if (name == null)
    {
      this.subTaskName = "";
    }
    else
    {
      this.subTaskName = name;
    }
    this.owner.taskLabel.setText(this.subTaskName);

    if (!this.suppressUpdates)
    {
      this.owner.taskLabel.update();
    }
  }

  public void worked(int work)
  {
    // The int amount is widened to double and goes through the same disposal check.
    internalWorked(work);
  }

  public void internalWorked(double work)
  {
    if (!this.owner.progressIndicator.isDisposed())
    {
      this.owner.progressIndicator.worked(work);
    }
  }

  public void clearBlocked()
  {
    // Returns before resetting blocked, so the flag stays true when the shell is already gone.
    if (this.owner.getShell() == null || this.owner.getShell().isDisposed())
    {
      return;
    }

    this.blocked = false;
    this.owner.restoreNormal();
  }

  public void setBlocked(IStatus reason)
  {
    if (this.owner.getShell() == null || this.owner.getShell().isDisposed())
    {
      return;
    }

    this.blocked = true;
    this.owner.showPaused(reason);
  }

  private String subTaskName;
  /**
   * Volatile, so a value set on one thread is seen by isCanceled on another.
   */
  private volatile boolean canceled;
  final ProgressDialog owner;
  protected boolean suppressUpdates;
  protected boolean blocked;
}
