/*
 * Creates, on the UI thread, the step widget for each action kind the events dialog still lacks.
 * Each new widget is registered with the dialog's action-step map, content panel and steps panel
 * under the kind's toString key. The dialog is reached only through the parent InitAsyncRunnable
 * and the static accessors of EventsDialog.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

class ActionWidgetCreator implements Runnable {

    final InitAsyncRunnable parentRunnable;

    ActionWidgetCreator(final InitAsyncRunnable initRunnable) {
        parentRunnable = initRunnable;
    }

    @Override
    public void run() {

        try {

            // create the step widget of every action kind that has none yet
            for (ActionKind action : ActionKind.values()) {
                // Kinds already in the map are skipped, so running this twice adds no duplicate
                // widgets.
                if (EventsDialog.getActionSteps(InitAsyncRunnable.getDialog(parentRunnable)).get(action) == null) {
                    final AbstractEventActionComposite widget = EventsDialog.getActionStepFactory(InitAsyncRunnable.getDialog(parentRunnable)).createActionComposite(action,
                                    EventsDialog.getContentPanel(InitAsyncRunnable.getDialog(parentRunnable)), EventsDialog.getEventSelector(InitAsyncRunnable.getDialog(parentRunnable))
                                                    .getEventType(), EventsDialog.getLook(InitAsyncRunnable.getDialog(parentRunnable)), ThemeVariant.LIGHT);
                    EventsDialog.getActionSteps(InitAsyncRunnable.getDialog(parentRunnable)).put(action, widget);
                    // Both panels use action.toString() as key, the same key RefreshAsyncRunnable
                    // uses to show the selected action type.
                    EventsDialog.getContentPanel(InitAsyncRunnable.getDialog(parentRunnable)).addChild(action.toString(), widget);
                    // The steps panel gets the child that widget.isAnimatingChild returns for it,
                    // not the widget itself.
                    EventsDialog.getStepsPanel(InitAsyncRunnable.getDialog(parentRunnable)).addChild(action.toString(), widget.isAnimatingChild(EventsDialog.getStepsPanel(InitAsyncRunnable.getDialog(parentRunnable))));
                }
            }

        } catch (Exception e) {
            // failures while creating the widgets are ignored
        }
    }
}
