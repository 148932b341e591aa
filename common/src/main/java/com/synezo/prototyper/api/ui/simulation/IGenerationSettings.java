/*
 * Read-only settings for generating a simulation: a boxed scale plus primitive boolean switches
 * for viewer features.
 */
package com.synezo.prototyper.api.ui.simulation;

public interface IGenerationSettings {

   /**
    * Only the scale is boxed, so it alone may be null; the boolean flags always have a value.
    */
   public Integer getApiScale();

   public boolean hasApiHighlight();

   public boolean hasApiTopPanel();

   public boolean hasApiDeviceTools();

   public boolean hasApiRotate();

   public boolean hasApiGestureTool();

   public boolean hasApiZoom();

   public boolean hasApiFitScreen();

   public boolean hasApiIncludeScenarios();

   public boolean hasApiIncludeRequirements();

   public boolean isApiShowScenarioDevices();

   public boolean isApiStartOnOriginalWidthMode();

}
