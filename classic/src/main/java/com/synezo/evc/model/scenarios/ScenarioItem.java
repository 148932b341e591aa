package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.util.List;

/**
 * A node of a scenario as its scenario file lists it: its type ("Page", "Action", "Decision",
 * "Note"), its position among the scenario's nodes, its name, the nodes its transitions lead to
 * and its look.
 */
public interface ScenarioItem {

    String getType();

    /**
     * @return the node's position among the scenario's nodes, as text
     */
    String getId();

    void setId(int id);

    String getName();

    void setName(String name);

    /**
     * Adds the node a transition of this node leads to.
     */
    void addEdge(ScenarioItem target);

    List<ScenarioItem> getEdges();

    /**
     * @return the id other nodes' edge lists name this node by
     */
    String getApiId();

    LnFTextBox getLookNFeel();
}
