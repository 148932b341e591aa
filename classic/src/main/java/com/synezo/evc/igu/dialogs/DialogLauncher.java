package com.synezo.evc.igu.dialogs;

import java.awt.EventQueue;
import java.awt.Frame;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Runnable that launches a dialog through the AWT event queue and keeps
 * dispatching SWT events until it closes; afterwards restarts the workbench
 * if the owner still has a pending dialog.
 *
 * @see com.synezo.evc.igu.dialogs.LicenseAboutDialog
 */
class DialogLauncher implements Runnable {
    final LicenseAboutDialog owner;
    private final Frame frame;

    /**
     * Constructor taking the main frame for the dialog.
     *
     * @param parent the owner of this launcher
     * @param frame the main frame passed to the dialog
     */
    DialogLauncher(LicenseAboutDialog parent, Frame frame) {
        owner = parent;
        this.frame = frame;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        Display display = Display.getDefault();
        // Arrays let FrameRenderTask, on the AWT thread, clear loop[0] to end the loop below;
        // loop[1] is not read here.
        boolean[] loop = new boolean[] { true, true };
        EventQueue.invokeLater(
            new FrameRenderTask(this, frame, display, loop));
        // Block the current thread, dispatching SWT events, until the dialog closes
        while (loop[0]) {
            try {
                // Must run on the display's thread; sleeps until the next event when nothing is
                // queued.
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Throwable e) {
            }
        }
        // Restart the workbench if a dialog is still pending
        if (LicenseAboutDialog.getPendingDialog(owner) != null) {
            PlatformUI.getWorkbench().restart();
        }
    }

    // Accessors for the listeners of this class

    static LicenseAboutDialog getOwner(DialogLauncher owner) {
        return owner.owner;
    }
}
