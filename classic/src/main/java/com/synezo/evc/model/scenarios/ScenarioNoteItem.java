package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.util.List;

/**
 * A note of a scenario file, the scenario model's note (its text) with the item's position, name,
 * edges and look.
 */
public class ScenarioNoteItem extends ScenarioNoteNode implements ScenarioItem {

    private final ScenarioItemState state;

    /** The node's position among the scenario's nodes */
    private int itemId;

    public ScenarioNoteItem(boolean withLook) {
        super();
        state = new ScenarioItemState(withLook);
    }

    public String getType() {
        return NOTE_TYPE;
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
