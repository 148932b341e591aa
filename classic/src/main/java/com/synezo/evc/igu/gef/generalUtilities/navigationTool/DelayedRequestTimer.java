package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Delays a request to an edit part and ensures that there is only one pending request.
 *
 */
public class DelayedRequestTimer implements Runnable {

    private EditPartViewer viewer;
    private EditPart editPart;
    private Request request;
    private FocusListener focusListener;
    private MouseListener mouseListener;
    private KeyListener keyListener;

    /**
     * Static, so only one request may be pending across all viewers. Only the timer stored here
     * runs its request.
     */
    private static DelayedRequestTimer pendingTimer;

    public DelayedRequestTimer(EditPartViewer viewer, Request request, EditPart editPart) {
        this.request = request;
        this.viewer = viewer;
        this.editPart = editPart;

        // Creating a timer while another is pending cancels the pending one, and the new one is
        // not scheduled either, so neither request runs.
        if (pendingTimer != null) {
            pendingTimer = null;
        } else {
            attachListeners(viewer.getControl());
            pendingTimer = this;
            Display display = Display.getDefault();
            // Runs on the UI thread after 10 ms.
            display.timerExec(10, this);
        }
    }

    /**
     * Clears the pending timer regardless whether it is this object or another,
     * so that a scheduled run does not perform its request.
     */
    void clearPending() {
        pendingTimer = null;
    }

    /**
     * Attaches listeners to control that will detect interaction with the user and
     * cancel the pending request if any interaction taken place
     *
     * @param control the control to attach the listeners to
     */
    void attachListeners(Control control) {
        control.addFocusListener(focusListener = new PendingFocusListener(this));
        control.addMouseListener(mouseListener = new PendingMouseListener(this));
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The request runs only while it is still pending, the part is active and the control is
        // not disposed. Listeners are removed only on that path, and the pending field is cleared
        // in every case.
        if (pendingTimer == this) {
            if (editPart.isActive()) {
                if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
                    viewer.getControl().removeFocusListener(focusListener);
                    viewer.getControl().removeMouseListener(mouseListener);
                    editPart.performRequest(request);
                }
            }
        }
        pendingTimer = null;
    }
}
