/*
 * Performs the events dialog refresh on the UI thread after RefreshRunnable posts it. It suspends
 * redraw when needed, shows the widget's step group, and switches the content and steps panels to
 * the selected action type unless the widget is already the visible current child. It then tells
 * the action selector how its step completed. Redraw is restored in the finally block whatever
 * fails, and any exception is logged as a warning instead of propagating.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.events.viewer.StepViewerComposite;

import java.util.logging.Level;
import java.util.logging.Logger;

class RefreshAsyncRunnable implements Runnable {

    final RefreshRunnable parent;

    private final boolean redrawOff;

    private final AbstractEventActionComposite widget;

    RefreshAsyncRunnable(final RefreshRunnable parent, final boolean redrawOff, final AbstractEventActionComposite widget) {
        this.parent = parent;
        this.redrawOff = redrawOff;
        this.widget = widget;
    }

    @Override
    public void run() {
        try {
            // Redraw is turned off here only when redrawOff is false; the finally block turns it
            // back on in both cases.
            if (!redrawOff) {
                RefreshRunnable.getDialog(parent).setRedraw(false);
            }

            RefreshRunnable.getDialog(parent).showStepGroup(widget, null);

            // Either test failing means the widget is not what the user sees, so both panels are
            // switched.
            if (EventsDialog.getContentPanel(RefreshRunnable.getDialog(parent)).getCurrentChild() != widget
                            || !widget.isVisible()) {
                // If the content panel still shows its Loading child, the dialog's loading-started
                // flag is reset before the switch.
                if (EventsDialog.getContentPanel(RefreshRunnable.getDialog(parent)).getCurrentKey().equals("Loading")) { //$NON-NLS-1$
                    EventsDialog.setLoadingStarted(RefreshRunnable.getDialog(parent), false);
                }

                // Both panels are keyed by the selected action type's toString, the keys under
                // which ActionWidgetCreator registered each widget; only the steps panel switch
                // may animate, depending on isDisplayEventStep.
                EventsDialog.getContentPanel(RefreshRunnable.getDialog(parent)).showChild(EventsDialog.getActionSelector(RefreshRunnable.getDialog(parent)).getSelectedActionType().toString(), false, null,
                                null);
                EventsDialog.getStepsPanel(RefreshRunnable.getDialog(parent)).showChild(EventsDialog.getActionSelector(RefreshRunnable.getDialog(parent)).getSelectedActionType().toString(), EventsDialog.isDisplayEventStep(RefreshRunnable.getDialog(parent)),
                                null, null);
            }

            // With redrawOff false (the type came from the context) the selector's step completes
            // automatically and steps 0 to the step index (inclusive) get the dialog context. With
            // redrawOff true (chosen from its menu) it completes as the user's choice.
            if (!redrawOff) {
                EventsDialog.getActionSelector(RefreshRunnable.getDialog(parent)).notifyAutoComplete(true);
    
                for (int i = 0; i <= EventsDialog.getStepIndex(RefreshRunnable.getDialog(parent)); ++i) {
                    final StepControl step = EventsDialog.getStep(RefreshRunnable.getDialog(parent), i);
                    // Only steps that are StepViewerComposite instances receive the context; other
                    // step controls in the range are left alone.
                    if(step instanceof StepViewerComposite)
                    {
                        ((StepViewerComposite) step).setContext(RefreshRunnable.getDialog(parent).getContext());
                    }
                }
            } else {
                EventsDialog.getActionSelector(RefreshRunnable.getDialog(parent)).notifyAutoComplete(false);
            }

        } catch (Exception e) {
            // refresh failures are logged, redraw is restored below
            Logger.getLogger(RefreshAsyncRunnable.class.getName()).log(Level.WARNING, "Refresh of the events dialog failed", e); //$NON-NLS-1$
        } finally {
            // The dialog may be disposed by the time this queued task runs, and SWT widgets throw
            // when used after disposal, hence the check.
            if (!RefreshRunnable.getDialog(parent).isDisposed()) {
                RefreshRunnable.getDialog(parent).setRedraw(true);
            }

        }
    }
}
