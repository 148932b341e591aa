/*
 * Wraps DelayOptionsPane as the single step of a delay action. createStep builds the pane only for
 * step 1, registers it as a section and keeps it in delayPane; any other step number yields null.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.delay;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;

/**
 * Pane created to configure a wait action
 */
public class DelayPanel extends EventActionBase {

    private DelayOptionsPane delayPane;

    public DelayPanel() {
        // One step, matching the only case that createStep handles.
        this.stepCount = 1;
    }

    @Override
    public String getActionName() {
        return Messages.getMessage("delayAction");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.Delay";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.DELAY;
    }

    @Override
    protected String getStepPrefix() {
        return "DELAY-";
    }

    @Override
    protected StepContract createStep(int step) {
        switch (step) {
            case 1:
                delayPane = createDelayPane(step);
                return delayPane;

            default:
                return null;
        }
    }

    public DelayOptionsPane createDelayPane(int step) {
        DelayOptionsPane delayOptionsPane = ComponentFactory.create(DelayOptionsPane.class);
        // The pane gets its step number before addSection registers it under the key that
        // getStepKey derives from the same number.
        delayOptionsPane.setStep(step);

        // Passes -1 here, where the option panes of the show, hide and enable actions pass 71.
        addSection(getStepKey(step), delayOptionsPane, -1);

        return delayOptionsPane;
    }

    @Override
    public int getStepTotal() {
        return 0;
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "DelayActionPane";
    }

}
