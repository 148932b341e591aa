package com.synezo.evc.igu.gef.generalUtilities.graphics;

import org.eclipse.draw2d.DeferredUpdateManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * The update manager of the look viewers: repairs and validation are deferred to the display
 * thread, each queued as an UpdateTask that performs the pending update.
 */
public class UpdateTarget extends DeferredUpdateManager {

    @Override
    protected void sendUpdateRequest() {
        Display display = Display.getCurrent();
        if (display == null) {
            throw new SWTException(SWT.ERROR_THREAD_INVALID_ACCESS);
        }
        display.asyncExec(new UpdateTask(this));
    }
}
