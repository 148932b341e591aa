package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.draw2d.LightweightSystem;

/**
 * A lightweight system that allows the client to toggle updates
 */
class LightweightSystemWithUpdateToggle extends LightweightSystem {

  final ScenariosDiagramViewer viewer;

  /**
   * Constructor
   * 
   * @param viewer
   *          The viewer that owns this lightweight system.
   */
  LightweightSystemWithUpdateToggle(final ScenariosDiagramViewer viewer) {
    super();
    this.viewer = viewer;
  }

  /**
   * Valid only after the owning viewer has installed a ToggleUpdateManager; before that, this cast
   * throws.
   */
  public ToggleUpdateManager getToggleUpdateManager() {
    return (ToggleUpdateManager) getUpdateManager();
  }

  public void disableUpdates() {
    getToggleUpdateManager().setDisableUpdates(true);
  }

  public void enableUpdates() {
    getToggleUpdateManager().setDisableUpdates(false);
  }

}
