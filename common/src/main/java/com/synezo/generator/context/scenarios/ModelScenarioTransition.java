/*
 * Describes one edge of a scenario graph: its position and size, bend points, name, warning flag,
 * marker size, arrow transform and any child components. The values are transient and are read
 * only through the getters.
 */
package com.synezo.generator.context.scenarios;

import com.synezo.generator.context.ContextModel;

import java.util.List;

@SuppressWarnings({"all","MismatchedReadAndWriteOfArray", "CanBeFinal"})
public class ModelScenarioTransition extends ContextModel {


    protected transient String id;
    protected transient int top;
    protected transient int left;
    protected transient double width;
    protected transient double height;
    protected transient String bendPoints;
    protected transient String name;
    protected transient boolean warning;
    // Starts as an empty string, so getLinked does not return null unless the field is later set
    // to null. The field initializer runs in both constructors.
    protected transient String linked = "";
    protected transient double markerSize;
    protected transient String arrowTransform;
    protected transient List<ModelScenarioComponent> subComponent;


    protected ModelScenarioTransition() {}

    // Copies only the geometry: top, left, width, height and bendPoints. id, name, warning,
    // markerSize, arrowTransform and subComponent are not carried over.
    protected ModelScenarioTransition(ModelScenarioTransition transition) {

        this.top = transition.top;
        this.left = transition.left;
        this.width = transition.width;
        this.height = transition.height;
        this.bendPoints = transition.bendPoints;
    }


    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public double getWidth() { return width; }

    public double getHeight() { return height; }

    public String getBendPoints() {
        return bendPoints;
    }

    public String getId() { return id; }

    public String getName() {
        return name;
    }

    public boolean getWarning() {
        return warning;
    }

    public List<ModelScenarioComponent> getSubComponent() {
        return subComponent;
    }

    public double getMarkerSize() {
        return markerSize;
    }

    public String getLinked() {
        return linked;
    }

    public String getArrowTransform() {
        return arrowTransform;
    }
}
