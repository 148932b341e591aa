/*
 * Mouse listener that moves the events dialog to its current step once the pointer enters an
 * enlarged area around the finish button. The active flag makes this fire once per entry: it stays
 * true after a successful step, is cleared here only when the step result's first value is false,
 * and is otherwise reset through setActive. Nothing happens unless the active shell is the events
 * dialog, or a tip dialog whose parent is.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.gui.dialogs.TipDialog;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class HoverListener implements Listener {

    boolean active;

    private FinishStepButton hoverTarget;

    final EventsDialog dialog;

    public HoverListener(final EventsDialog dialog, FinishStepButton target) {
        this.dialog = dialog;
        active = false;
        hoverTarget = target;

    }

    public void setActive(boolean val) {
        active = val;
    }

    @Override
    public void handleEvent(final Event event) {
        Point mousePos = hoverTarget.toControl(dialog.getDisplay().getCursorLocation());
        // enlarge the hover area around the target
        Rectangle target = hoverTarget.getBounds();
        // The area is rebuilt in the button's own coordinates, to match mousePos: a 100 by 30
        // button gives x from -30 to 130 and y from -20 to 70.
        target.x = -30;
        target.y = -20;
        target.width += 60;
        target.height += 60;
        Shell activeShell = dialog.getDisplay().getActiveShell();

        if (activeShell instanceof TipDialog) {
            activeShell = ((TipDialog) activeShell).getParentShell();
        }

        if (!(activeShell instanceof EventsDialog)) {
            return;
        }

        if (target.contains(mousePos) && !active) {
            active = true;

            EventsDialog.goToStep(dialog, true, EventsDialog.getCurrentStep(dialog), false);
            if (!EventsDialog.getStepResult(dialog, EventsDialog.getCurrentStep(dialog)).first) {
                active = false;
            }
        }
    }
}
