/*
 * A scenario note usable as a scenario component, with fixed name, message key, look-and-feel type
 * and NOTE component type. Auto-fit is read from the dimension style of its look and feel. Cloning
 * builds a note for the new parent and copies this note's state into it.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * SCENARIOS
 *
 * NOTE ELEMENT
 */
public class ScenarioNoteNode extends ScenarioNote implements IScenarioComponent {

    public final static String NOTE_TYPE = "Note";

    public ScenarioNoteNode() {
        super();
    }

    public ScenarioNoteNode(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public ScenarioNoteNode cloneForParent(ComponentContainer parent) {
        ScenarioNoteNode instance = new ScenarioNoteNode(parent);
        copyTo((ModelElement) instance);
        return instance;
    }

    @Override
    public String getMessageKey() {
        return "scenarioNote";
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SCENARIO_NOTE;
    }

    @Override
    public String getName() {
        // Fixed, so every note reports the same name whatever name it stores.
        return "Scenario Note";
    }

    @Override
    public boolean getApiAutoFit() {
        // Needs a look and feel with a dimension style.
        return this.getLookAndFeel().getDimensionStyle().isAutoFit();
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.NOTE;
    }

}
