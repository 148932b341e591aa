/*
 * A connectable scenario node of the decision kind, with fixed title, subtitle, name and message
 * key, reporting the DECISION component type. Cloning builds a node for the new parent and copies
 * this node's state into it.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * SCENARIOS
 *
 * DECISION ELEMENT
 */
public class ScenarioDecisionNode extends ScenarioNode {

    public static final String DECISION_TYPE = "Decision";

    public ScenarioDecisionNode(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public ScenarioDecisionNode cloneForParent(ComponentContainer parent) {
        // copyTo goes through ScenarioNode, so title and description move to the clone.
        ScenarioDecisionNode instance = new ScenarioDecisionNode(parent);
        copyTo((ModelElement) instance);
        return instance;
    }

    @Override
    public String getMessageKey() {
        return "scenarioDecision";
    }

    @Override
    public String getSubtitle() {
        return "Decision";
    }

    @Override
    public String getTitle() {
        return "Decision";
    }

    @Override
    public String getName() {
        // Fixed, so every decision node reports the same name whatever name it stores.
        return "Scenario Decision";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.DECISION;
    }

}
