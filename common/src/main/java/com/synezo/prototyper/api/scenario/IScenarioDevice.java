/*
 * Scenario component framing a screen given by id, with padding, SVG decorations and a corner
 * radius.
 */
package com.synezo.prototyper.api.scenario;

import com.synezo.util.Pair;

public interface IScenarioDevice extends IScenarioComponent {
    public String getApiScreenId();
    public Pair<Pair<Double, Double>, Pair<Double, Double>> getApiPadding();
    public String getApiSVGDecorations();
    public double getApiDeviceBorderRadius();
}
