package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.ActionSet;
import com.synezo.evc.model.scenarios.ScenarioActionSet;
import com.synezo.evc.operations.widgets.create.ImageWidgetCreator;
import com.synezo.siteXmlDef.model.ModelElement;

public class CreateScenarioWidgetOperation
    extends ImageWidgetCreator {

    public CreateScenarioWidgetOperation(ModelElement target) {
        super(target);
    }

    /**
     * Makes the image widget creator build a ScenarioActionSet as its model.
     */
    @Override protected ActionSet createWidgetModel() {
        return new ScenarioActionSet();
    }
}
