package com.synezo.evc.gef.viewers.layout.policies.drop;

import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.NavigationCaseOperation;
import com.synezo.evc.operations.scenarios.ScenarioScreenLinkOperation;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;

/**
 * Drop of a screen: in a layout viewer the target gets a click link to the screen, in a scenario
 * viewer the target links to the screen.
 */
public class LinkDropPolicy extends ModelPolicy {

    private boolean layoutMode;

    public LinkDropPolicy(ScreenAction screen) {
        super(screen);
    }

    public void setLayoutMode(boolean layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public Operation createHandler() {
        EvcBaseOperation operation;
        if (layoutMode) {
            // A plain link: no transition and no duration.
            operation = new NavigationCaseOperation(getElement());
            operation.getSettings().put(ParameterKeyType.TRANSITION.name(), TransitionType.NONE);
            operation.getSettings().put(ParameterKeyType.DURATION.name(), 0d);
        } else {
            operation = new ScenarioScreenLinkOperation(getElement());
        }
        operation.getSettings().put(ParameterKeyType.SCREEN.name(), getDraggedElement());
        return operation;
    }
}
