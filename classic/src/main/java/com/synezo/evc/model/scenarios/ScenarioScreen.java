package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.util.List;

/**
 * A page node of a scenario: it shows one of the project's screens, named by its uuid.
 */
public class ScenarioScreen implements ScenarioItem {

    public static final String PAGE_TYPE = "Page";

    private final ScenarioItemState state;

    private int id;

    private String name;

    /** The uuid of the screen the page shows, null when none */
    private String screen;

    public ScenarioScreen(boolean withLook) {
        state = new ScenarioItemState(withLook);
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getType() {
        return PAGE_TYPE;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addEdge(ScenarioItem target) {
        state.edges.add(target);
    }

    public List<ScenarioItem> getEdges() {
        return state.edges;
    }

    public String getApiId() {
        return getId();
    }

    public LnFTextBox getLookNFeel() {
        return state.lookNFeel;
    }
}
