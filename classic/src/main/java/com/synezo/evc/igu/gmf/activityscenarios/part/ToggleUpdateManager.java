/*
 * Gates a draw2d deferred update manager behind a flag. While the flag is set, painting,
 * validation and queued work are skipped. Clearing the flag posts a single update request so the
 * skipped work runs.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.draw2d.DeferredUpdateManager;
import org.eclipse.gmf.runtime.common.ui.util.DisplayUtils;

/**
 * An update manager whose state (enabled/disabled) can be toggled
 */
class ToggleUpdateManager extends DeferredUpdateManager {

  private boolean disableUpdates = false;
  final ScenariosDiagramViewer viewer;

  /**
   * Constructor
   * 
   * @param viewer
   *          The viewer that owns this ToggleUpdateManager.
   */
  ToggleUpdateManager(final ScenariosDiagramViewer viewer) {
    super();
    this.viewer = viewer;
  }

  public boolean shouldDisableUpdates() {
    return disableUpdates;
  }

  /**
   * Posts the request to the display's event queue with asyncExec, so the update runs later on the
   * UI thread.
   */
  protected void sendUpdateRequest() {
    DisplayUtils.getDisplay().asyncExec(new UpdateRequest());
  }

  public synchronized void setDisableUpdates(final boolean disableUpdates) {
    // True only on a change from disabled to enabled. For example, a stored true with a new false
    // gives true, while a stored false with a new false gives false.
    boolean triggerUpdate = this.disableUpdates && disableUpdates != this.disableUpdates;
    this.disableUpdates = disableUpdates;
    // One request is posted so the work skipped while disabled runs once updates resume.
    if (!disableUpdates && triggerUpdate) {
      sendUpdateRequest();
    }
  }

  @Override
  public synchronized void performUpdate() {
    if (!shouldDisableUpdates()) {
      super.performUpdate();
    }
  }

  @Override
  public void performValidation() {
    if (!shouldDisableUpdates()) {
      super.performValidation();
    }
  }

  @Override
  public void queueWork() {
    if (!shouldDisableUpdates()) {
      super.queueWork();
    }
  }
}
