package com.synezo.evc.igu.dialogs;

import org.eclipse.core.runtime.IProgressMonitorWithBlocking;
import org.eclipse.core.runtime.IStatus;

/**
 * Implements a progress monitor for a <code>BusyProgressDialog</code>.
 *
 */

class BlockingProgressMonitor implements IProgressMonitorWithBlocking {
    /**
     * Has the operation been canceled by the user
     *
     */
    private volatile boolean canceled;

    /**
     * Has the dialog been opened
     */
    protected boolean dialogOpened;

    /**
     * Is the progress monitor currently blocked
     */
    protected boolean blocked;

    final BusyProgressDialog owner;

/**
 * Private, so it is built only through the delegating constructor below.
 */
private BlockingProgressMonitor(BusyProgressDialog o)
    {
      owner = o;

      dialogOpened = false;
      blocked = false;
    }

    /**
     * Notifies that the main task is beginning. This must only be called once
     * on a given progress monitor instance.
     *
     */
    public void beginTask(String name, int totalWork) {
        // The dialog is already closed, so there is nothing to update.
        if (owner.spinnerCanvas.isDisposed()) {
            return;
        }
        // A null name is treated as empty, and an empty message falls back to the dialog's
        // default.
        if (name == null) {
            BusyProgressDialog.setMessageOf(owner, "");  //$NON-NLS-1$
        } else {
            BusyProgressDialog.setMessageOf(owner, name);
        }
        String msg = BusyProgressDialog.getMessageOf(owner);
        if (msg.length() <= 0) {
            msg = BusyProgressDialog.getDefaultMessage();
        }
        owner.setMessage(msg, false);
        // Before the dialog opens, the label is refreshed directly.
        if (!dialogOpened){
        	BusyProgressDialog.refreshLabelOf(owner);
        }
        notifyTaskBegun();
    }

    /**
     * Notifies that the main task is beginning.
     * Do nothing by default.
     *
     */
    private void notifyTaskBegun() {/*Do nothing*/}


    /**
     * Notifies that the work is done; that is, either the main task is completed
     * or the user canceled it.
     * This must only be called once on a given progress monitor instance.
     *
     */
    public void done() {
        // Finishing only hides the spinner; nothing reports amounts of work.
        if (!owner.spinnerCanvas.isDisposed()) {
            owner.spinnerCanvas.setVisible(false);
        }
    }

    /**
     * Sets the task name.
     *
     * @see IProgressMonitor#setTaskName
     */
    public void setTaskName(String name) {
        if (name == null) {
            BusyProgressDialog.setMessageOf(owner, "");  //$NON-NLS-1$
        } else {
            BusyProgressDialog.setMessageOf(owner, name);
        }
        String msg = BusyProgressDialog.getMessageOf(owner);
        if (msg.length() <= 0) {
            msg = BusyProgressDialog.getDefaultMessage();
        }
        owner.setMessage(msg, false);
        if (!dialogOpened){
        	BusyProgressDialog.refreshLabelOf(owner);
        }
    }

    /**
     * Method isCanceled.
     *
     * @see IProgressMonitor#isCanceled()
     */
    public boolean isCanceled() {
        // The field is volatile, so a cancel set on one thread is seen by a worker thread polling
        // here.
        return canceled;

    }

    /**
     * Method setCanceled.
     *
     * @see IProgressMonitor#setCanceled(boolean)
     */
    public void setCanceled(boolean value) {
		this.canceled = value;
		// Cancelling also lifts a block so the normal message returns.
		if (blocked) {
			clearBlocked();
		}
    }

    /**
     * Method worked adds work to the pool.
     *
     * @see IProgressMonitor#worked(int)
     */
    public void worked(int work) {
        // Work amounts are accepted but not shown anywhere.
        internalWorked(work);
    }



    /**
     * InternalWorked method
     *
     * @see IProgressMonitor#internalWorked
     */
    public void internalWorked(double work) {
    }



	/**
	 * @see org.eclipse.core.runtime.IProgressMonitorWithBlocking#clearBlocked()
	 */
	public void clearBlocked() {

		// Does nothing once the shell is gone, and the blocked flag is left as it is.
		if (owner.getShell() == null || owner.getShell().isDisposed())
			return;

		blocked = false;
		owner.refreshMessage();
	}

	/**
	 * @see org.eclipse.core.runtime.IProgressMonitorWithBlocking#setBlocked(org.eclipse.core.runtime.IStatus)
	 */
	public void setBlocked(IStatus reason) {
		if (owner.getShell() == null || owner.getShell().isDisposed())
			return;
		blocked = true;
		// The block reason stays in the status message until clearBlocked.
		owner.setStatusMessage(reason);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IProgressMonitor#subTask(java.lang.String)
	 */
	public void subTask(String name) {
	}

    BlockingProgressMonitor(BusyProgressDialog o, BlockingProgressMonitor ignored)
    {
      // The second argument is ignored; this only delegates to the private constructor.
      this(o);
    }
}
