/*
 * Link event action in two steps. createStep builds the link pane for position 1 and the options
 * pane for position 2, and keeps both in fields. getStepTotal reads the chosen action type from
 * the link pane. updateOptionsPane, called from LinkOptionsPane.apply, resizes the options pane
 * and hides its transition control when a scenario is selected.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.EventActionType;

public class LinkToAction extends EventActionBase {

    private LinkToActionPane actionPane;
    private LinkOptionsPane optionsPane;

    @Override
    public String getActionName() {
        return Messages.getMessage("linkTo");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.Link";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.LINK;
    }

    @Override
    protected StepContract createStep(int position) {
        switch (position) {
            case 1:
                this.actionPane = createLinkPane(position);
                return this.actionPane;
            case 2:
                this.optionsPane = createOptionsPane(position);
                return this.optionsPane;
        }
        return null;
    }

    public LinkToActionPane createLinkPane(int position) {
        LinkToActionPane pane = ComponentFactory.create(LinkToActionPane.class);
        pane.setStep(position);
        addSection(getStepKey(position), pane, -1);
        return pane;
    }

    public LinkOptionsPane createOptionsPane(int position) {
        LinkOptionsPane pane = ComponentFactory.create(LinkOptionsPane.class);
        pane.setStep(position);
        // The 95 matches the non-scenario height that updateOptionsPane later sets.
        addSection(getStepKey(position), pane, 95);
        return pane;
    }

    @Override
    public int getStepTotal() {
        // Before the link pane exists the count is 1. Afterwards it is 1 only for NAVIGATE_LINK or
        // NAVIGATE_SCENARIO and 0 for every other type.
        int steps = 0;
        if (this.actionPane != null) {
            EventActionType actionType = this.actionPane.getActionType();
            if (actionType == EventActionType.NAVIGATE_LINK || actionType == EventActionType.NAVIGATE_SCENARIO) {
                steps = 1;
            }
        } else {
            steps = 1;
        }
        return steps;
    }

    @Override
    protected String getStepPrefix() {
        return "LINK-";
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "LinkToPane";
    }

    public void updateOptionsPane() {
        // Needs both panes to have been built. With a scenario selected the transition control is
        // hidden and the height is 30; otherwise the control is shown and the height is 95. The
        // minimum height is set to the same value so layout cannot shrink the pane below it.
        this.optionsPane.setTransitionVisible(!this.actionPane.isScenarioSelected());
        this.optionsPane.setPrefHeight(this.actionPane.isScenarioSelected() ? 30 : 95);
        this.optionsPane.setMinHeight(this.optionsPane.getPrefHeight());
    }

    @Override
    public void releaseProject() {
        this.actionPane.onInitialize();
    }
}
