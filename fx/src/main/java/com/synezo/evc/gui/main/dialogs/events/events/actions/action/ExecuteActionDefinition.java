/*
 * Defines the execute action for the event dialog as a single step: it reports the EXEC composite
 * type, a step count and total of one, and the message keys for its name, title and subtitle. When
 * asked for step 1, createStep builds an ExecuteActionParametersStepPane through ComponentFactory,
 * gives it its step number, registers it as a section under that step's key and keeps it in
 * parametersPane.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.action;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;

public class ExecuteActionDefinition extends EventActionBase {

    @Override
    public String getActionName() {
        return Messages.getMessage("execAction");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.ExecuteAction";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.EXEC;
    }

    @Override
    public int getStepCount() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "EXEC-";
    }

    @Override
    protected StepContract createStep(int step) {
        switch (step) {
            case 1:
                parametersPane = createParametersPane(step);
                return parametersPane;
            // Any step other than 1 has no pane, which matches the step count and total of one.
            default:
                return null;
        }
    }

    private ExecuteActionParametersStepPane parametersPane;

    /**
     * Creates the parameters step pane.
     *
     * @return the parameters step pane.
     */
    private ExecuteActionParametersStepPane createParametersPane(int step) {
        // The pane learns its step number before addSection registers it under the key from
        // getStepKey.
        ExecuteActionParametersStepPane pane = ComponentFactory.create(ExecuteActionParametersStepPane.class);
        pane.setStep(step);
        addSection(getStepKey(step), pane, -1);
        return pane;
    }

    @Override
    public int getStepTotal() {
        return 1;
    }

    @Override
    public String getActionTitle() {
        return Messages.getMessage("ExecuteActionPane.title");
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "ExecuteActionPane";
    }
}
