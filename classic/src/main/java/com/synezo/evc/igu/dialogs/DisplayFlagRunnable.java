package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.Application;

import java.awt.Frame;

import org.eclipse.swt.widgets.Display;

/**
 * {@link Runnable} that passes the frame to {@link LicenseAboutDialog}, then clears the flag on the display thread
 * and wakes the display.
 * @see RestartRunnable
 * @see org.eclipse.swt.widgets.Display
 * 
 */
class DisplayFlagRunnable implements Runnable {

    /**
     * Constructor
     * @param display the Display on which the flag is cleared
     * @param flag flag cleared once the work is done
     */
    DisplayFlagRunnable(RestartRunnable owner, Frame frame, Display display, boolean[] flag) {
        this.owner = owner;
        this.frame = frame;
        this.display = display;
        this.flags = flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The dialog is taken from the owning RestartRunnable, and the frame is resolved through
        // the application's frame registry.
        LicenseAboutDialog.setPendingDialog(RestartRunnable.getOwner(owner), Application.frameRegistry.resolve(frame));
        // syncExec blocks this thread until the flag is cleared on the display thread.
        display.syncExec(new ClearFlagRunnable(this, flags));
        // A null runnable posts no work; it only wakes the display so a sleeping event loop
        // rechecks the flag.
        display.asyncExec(null);
    }

    /**
     * Display on which the flag is cleared
     */
    private final Display display;

    /**
     * Flag cleared after the work is done
     */
    private final boolean[] flags;
    private final Frame frame;

    final RestartRunnable owner;
}
