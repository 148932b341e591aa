/*
 * Handles a change on the event-type combo. It brings back the action selector when no step panel
 * is showing. When the event carries an EventType, it resets the steps if the event step is
 * displayed, activates the combo, and then activates the key press step for key down or up, or the
 * variable step for a variable change.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.pcontrols.pcombo.EventTypeComposite;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventTypeListener implements Listener
{
    final EventsDialog dialog;

    private final EventTypeComposite comboBox;

    EventTypeListener(final EventsDialog dialog, final EventTypeComposite comboBox)
    {
        this.dialog = dialog;

        this.comboBox = comboBox;

    }

    @Override
    public void handleEvent(Event event)
    {
        // The selector is shown only when it and the key press, options and variable steps are all
        // hidden; only the selector is null-checked.
        if(EventsDialog.getActionSelector(dialog) != null && !EventsDialog.getActionSelector(dialog).isVisible()
                && !EventsDialog.getKeyPressStep(dialog).isVisible() && !EventsDialog.getOptionsStep(dialog).isVisible()
                && !EventsDialog.getVariableStep(dialog).isVisible())
        {
            EventsDialog.getActionSelector(dialog).setVisible(true);
        }

        if(event != null && event.data != null && event.data instanceof EventType)
        {
            if(EventsDialog.isDisplayEventStep(dialog))
            {
                dialog.refreshStepsState();
                EventsDialog.setCurrentStep(dialog, dialog.fixedStepCount);
            }
            comboBox.activate();

            // key events go on to the key press step
            if(EventsDialog.isKeyboardEvent(dialog)
                    && (comboBox.getEventType().equals(EventType.ON_KEY_DOWN) || comboBox.getEventType().equals(EventType.ON_KEY_UP)))
            {
                EventsDialog.getKeyPressStep(dialog).activate();
            }

            // Both tests are needed: the dialog must report a variable event and the combo must
            // hold ON_VARIABLE_CHANGE.
            if(EventsDialog.isVariableEvent(dialog) && comboBox.getEventType().equals(EventType.ON_VARIABLE_CHANGE))
            {
                EventsDialog.getVariableStep(dialog).activate();
            }
        }
    }
}
