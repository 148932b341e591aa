/*
 * Reuses the image-widget creation operation but has it build a ScenarioImageNode as the model, so
 * scenarios get their own image node type.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.operations.widgets.create.ImageWidgetCreator;
import com.synezo.siteXmlDef.model.ModelElement;

public class CreateScenarioWidgetOperation
    extends ImageWidgetCreator {

    public CreateScenarioWidgetOperation(ModelElement target) {
        super(target);
    }

    /**
     * Makes the image widget creator build a ScenarioImageNode as its model.
     */
    @Override protected ImageComponent createWidgetModel() {
        return new ScenarioImageNode();
    }
}
