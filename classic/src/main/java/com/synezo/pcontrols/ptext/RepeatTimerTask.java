/*
 * Timer task behind a held spin icon. Each tick runs on the timer thread: it first runs the focus
 * check on the UI thread, then steps the value in the direction chosen at the press.
 */
package com.synezo.pcontrols.ptext;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

class RepeatTimerTask extends TimerTask {
    final SpinMouseAdapter spinner;
    /**
     * Volatile because cancel may run on the UI thread while run reads the flag on the timer
     * thread. The flag lets run skip the step right after the focus check has cancelled the task.
     */
    private volatile boolean cancelled;

    RepeatTimerTask(SpinMouseAdapter spinner) {
        this.spinner = spinner;
    }

    @Override
    public boolean cancel() {
        this.cancelled = true;
        return super.cancel();
    }

    @Override
    public void run() {
        Display.getDefault().syncExec(new FocusCheckTask(this));
        if (this.cancelled) {
            return;
        }
        if (SpinMouseAdapter.isUpward(this.spinner)) {
            this.spinner.spin(true);
        } else {
            this.spinner.spin(false);
        }

    }

    static SpinMouseAdapter getOwner(RepeatTimerTask task) {
        return task.spinner;
    }
}
