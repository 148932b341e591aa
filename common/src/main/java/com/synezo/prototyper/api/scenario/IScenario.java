/*
 * A scenario is itself an ICanvas, re-declaring its id and name, and adds bounds as a bare double
 * array, a description, a last date as a string and its navigation events.
 */
package com.synezo.prototyper.api.scenario;

import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.event.action.IScenarioNavigation;

import java.util.List;

public interface IScenario extends ICanvas {
    @Override
    public String getApiId();
    @Override
    public String getApiName();
    public double[] getApiBounds();
    public String getApiDescription();
    public String getApiLastDate();

    /**
     * Scenario navigation events.
     *
     * @return Scenario navigation events
     */
    public List<IScenarioNavigation> getApiNavigationEvents();
}
