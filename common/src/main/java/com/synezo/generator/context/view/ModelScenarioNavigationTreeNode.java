package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

/**
 * Model for a scenario navigation tree node
 */
public class ModelScenarioNavigationTreeNode extends ContextModel {

    protected transient String text;
    protected transient String link;
    /**
     * All fields start null; getScenarioID exposes scenarioId.
     */
    protected transient String scenarioId;


    protected ModelScenarioNavigationTreeNode() {
        
    }

    /**
     * @return The id of the associated scenario
     */
    public String getScenarioID() {
        return scenarioId;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

	
}
