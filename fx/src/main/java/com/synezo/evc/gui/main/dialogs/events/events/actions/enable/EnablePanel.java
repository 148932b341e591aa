/*
 * Defines the enable or disable action: an element viewer from AbstractEventsViewer plus an
 * EnableOptionsPane built as step 2. createStep creates and registers that pane and keeps it in
 * optionsPane. getValidator accepts a selection only when it is non-empty and every item in it is
 * an AbstractInput.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.enable;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

/**
 * Pane to enable or disable an element.
 */
public class EnablePanel extends AbstractEventsViewer {

    /**
     * Filled by createStep for step 2 only; it remains null until that step is created.
     */
    private EnableOptionsPane optionsPane;

    @Override
    public String getActionName() {
        return Messages.getMessage("enableElement");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.Enable";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.ENABLE;
    }

    @Override
    protected String getStepPrefix() {
        return "ENABLE-";
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    @Override
    protected StepContract createStep(int step) {
        switch (step) {
            case 2:
                optionsPane = createOptionsPane(step);
                return optionsPane;

            default:
                // Any step other than 2 yields null.
                return null;
        }
    }

    public EnableOptionsPane createOptionsPane(int step) {
        EnableOptionsPane contentPane = ComponentFactory.create(EnableOptionsPane.class);
        // The step is set before registration, so the pane and its section key share one step
        // number.
        contentPane.setStep(step);
        // Passes 71 as the last addSection argument, the same value the show and hide panels use.
        addSection(getStepKey(step), contentPane, 71);
        return contentPane;
    }

    @Override
    public int getStepTotal() {
        return 1;
    }

    /**
     * Any selection that passes is one or more items, all of them AbstractInput.
     */
    @Override
    protected EventStepViewer.StepValidator getValidator() {
        return new EventStepViewer.StepValidator() {
            @Override
            public Pair<Boolean, String> validate(EventActionSettings data, List<ModelElement> elements) {

                // An empty selection fails with notargetselected before any type check runs.
                if (elements.size() == 0) {
                    return new Pair(false, Messages.getMessage("EventsDialog.notargetselected"));
                }

                for (ModelElement item : elements) {
                    // One item that is not an AbstractInput fails the whole selection.
                    if (!(item instanceof AbstractInput)) {
                        // Example: of three selected items, if the second is not an AbstractInput,
                        // the check fails there with mustbeatoinput and the third is never
                        // examined.
                        return new Pair(false, Messages.getMessage("EventsDialog.mustbeatoinput"));
                    }
                }

                // Only a non-empty list made entirely of AbstractInput items gets here.
                return new Pair(true, "");
            }
        };
    }

    @Override
    protected StepInfo getStepsEnum() {
        return EventStepsEnum.ENABLE_VIEWER;
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "EnableElementPane";
    }

}
