/*
 * Generation settings for sharing, which add a filter flag and lists of screens and scenarios.
 */
package com.synezo.prototyper.api.ui.simulation;

import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.IScreen;

import java.util.List;

public interface IShareSettings extends IGenerationSettings {

   /**
    * The flag is separate from the two lists, so callers check it alongside them.
    */
   public boolean isApiSimulationFiltered();

   public List<IScreen> getApiScreenList();

   public List<IScenario> getApiScenarioList();
}
