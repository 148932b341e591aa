/*
 * Reacts to the pointer entering and leaving a control watched by a FullScreenAction by switching
 * between two timed tasks and the cursor of the owner's toolbarShell. Entering cancels a running
 * show task, schedules the restore task in 15 ms and sets a hand cursor. Leaving does the reverse
 * and sets an arrow cursor. All shared state lives on the owner, and new tasks come from its
 * createTimerTaskFor and createExitTaskFor methods.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Display;

class CanvasMouseTrackListener implements MouseTrackListener {
    final FullScreenAction owner;

    CanvasMouseTrackListener(FullScreenAction owner) {
        this.owner = owner;
    }

    public void mouseExit(MouseEvent arg0) {
        // Leaving toward a point inside the toolbar shell does not count as an exit, so nothing is
        // cancelled or scheduled and the cursor is kept.
        if (!this.owner.toolbarShell.getBounds().contains(
                Display.getDefault().getCursorLocation())) {
            // Task: Restore
            if (this.owner.exitTask != null
                    && this.owner.exitTask.isRunning())
                this.owner.exitTask.cancel();

            // Task: Show
            if ((this.owner.timerTask == null)
                    || (!this.owner.timerTask.isRunning() && (this.owner.timerTask != null)))
                Display.getDefault().timerExec(15,
                        FullScreenAction.createTimerTaskFor(this.owner));

            // Cursor
            this.owner.toolbarShell.setCursor(SharedCursors.ARROW);
        }
    }

    public void mouseEnter(MouseEvent arg0) {
        // Task: Show
        if (this.owner.timerTask != null && this.owner.timerTask.isRunning())
            this.owner.timerTask.cancel();

        // Task: Restore
        if ((this.owner.exitTask == null)
                || (!this.owner.exitTask.isRunning() && (this.owner.exitTask != null)))
            Display.getDefault().timerExec(15,
                    FullScreenAction.createExitTaskFor(this.owner));

        // Cursor
        this.owner.toolbarShell.setCursor(SharedCursors.HAND);

    }

    public void mouseHover(MouseEvent arg0) {

    }
}
