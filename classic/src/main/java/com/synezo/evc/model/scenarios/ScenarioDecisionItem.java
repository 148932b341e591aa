package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.util.List;

/**
 * A decision node of a scenario file, the scenario model's decision node with the item's position,
 * name, edges and look.
 */
public class ScenarioDecisionItem extends ScenarioDecisionNode implements ScenarioItem {

    private final ScenarioItemState state;

    /** The node's position among the scenario's nodes */
    private int itemId;

    public ScenarioDecisionItem(boolean withLook) {
        super(null);
        state = new ScenarioItemState(withLook);
    }

    public String getType() {
        return DECISION_TYPE;
    }

    @Override
    public String getId() {
        return String.valueOf(itemId);
    }

    public void setId(int id) {
        itemId = id;
    }

    /**
     * The name set on the node, which the model node keeps as its second name.
     */
    @Override
    public String getName() {
        return getName2();
    }

    public void addEdge(ScenarioItem target) {
        state.edges.add(target);
    }

    public List<ScenarioItem> getEdges() {
        return state.edges;
    }

    @Override
    public String getApiId() {
        return getId();
    }

    public LnFTextBox getLookNFeel() {
        return state.lookNFeel;
    }
}
