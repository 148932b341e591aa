/*
 * Connector between two canvas components in a scenario, with bend points, anchors, marker size,
 * style and a link flag. getApiPath takes artboard height before width and returns a string paired
 * with two doubles.
 */
package com.synezo.prototyper.api.scenario;

import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.util.Pair;

import java.util.List;

public interface IScenarioTransition {
    public ICanvasComponent getApiSource();
    public ICanvasComponent getApiTarget();
    public List<Double> getApiBendPoints();
    public int getApiMarkerSize();
    public float[] getApiSourceAnchor();
    public float[] getApiTargetAnchor();
    public String getApiUuid();
    public IStyle getApiStyle();
    public Pair<String, Pair<Double, Double>> getApiPath(double artboardHeight, double artboardWidth);
    public boolean getApiLinked();
    public Pair<Double, Double> getApiLinkIconPosition();
    public String getApiArrowTransform(double size, double angle);
}
