/*
 * Holds one scenario as a graph: nodes are ModelScenarioComponent entries, edges are
 * ModelScenarioTransition entries, and include carries its style list. The fields are transient
 * and have no setters here, so code with protected or package access fills them.
 */
package com.synezo.generator.context.scenarios;

import com.synezo.generator.context.ContextModel;

import java.util.List;

@SuppressWarnings({"all", "CanBeFinal"})
public final class ModelScenario extends ContextModel {

    protected transient String identifier;
    protected transient String classes;
    protected transient String name;
    protected transient Boolean isOld;
    protected transient List<ModelScenarioComponent> nodes;
    protected transient String date;
    protected transient ModelScenarioInclude include;
    protected transient List<ModelScenarioTransition> edges;
    protected transient boolean showDevices;
    protected transient boolean screensOnly;


    protected ModelScenario() {}

    // Copies only identifier, classes, name, date and include. include is the same object, not a
    // copy. nodes, edges, isOld, showDevices and screensOnly stay null or false.
    protected ModelScenario(ModelScenario scenario) {

        this.identifier = scenario.identifier;
        this.classes = scenario.classes;
        this.name = scenario.name;
        this.date = scenario.getDate();
        this.include = scenario.getInclude();
    }



    public String getIdentifier() {
        return identifier;
    }

    public String getClasses() {
        return classes;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public List<ModelScenarioComponent> getNodes() {
        return nodes;
    }

    public ModelScenarioInclude getInclude() {
        return include;
    }

    public List<ModelScenarioTransition> getEdges() {
        return edges;
    }

    public Boolean getIsOld() { return isOld; }

    public Boolean getShowDevices() {
        return showDevices;
    }
}
