/*
 * A connectable scenario node of the action kind, with fixed title, subtitle, name and message
 * key. It reports the ACTION component type, the same type ScenarioSquare uses.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * SCENARIOS
 *
 * ACTION ELEMENT
 */
public class ScenarioActionNode extends ScenarioNode {

    public final static String ACTION_TYPE = "Action";

    public ScenarioActionNode(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public ScenarioActionNode cloneForParent(ComponentContainer parent) {
        ScenarioActionNode instance = new ScenarioActionNode(parent);
        copyTo((ModelElement) instance);
        return instance;
    }

    @Override
    public String getMessageKey() {
        return "scenarioAction";
    }

    @Override
    public String getTitle() {
        return "Action";
    }

    @Override
    public String getSubtitle() {
        return "Action";
    }

    @Override
    public String getName() {
        // Fixed, so every action node reports the same name whatever name it stores.
        return "Scenario Action";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ACTION;
    }

}
