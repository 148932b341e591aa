package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.canvas.CanvasAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Navigates to the appropriate canvas of a target.
 */
public class NavigateToScreenAction extends CanvasAction {

  private ModelElement target;

  public NavigateToScreenAction(ModelElement target) {
    this.target = target;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("DesignScreenAction.title");
  }

  @Override
  public ActionStatus run() {
    // A ScreenAction is opened directly and a ScenarioDevice opens its screen. Any other target, or a
    // device without a screen, returns CANCELLED.
    AbstractCanvas c = null;
    if (target instanceof ScreenAction) {
      c = (ScreenAction) target;
    } else if ((Object) target instanceof ScenarioDevice) {
      c = ((ScenarioDevice) (Object) target).getCanvas();
    }
    if (c == null) return ActionStatus.CANCELLED;
    Application.instance.getEditorManager().selectItem(c);
    return ActionStatus.SUCCESS;
  }

  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.SCENARIOS_NAVIGATE_TO_SCREEN;
  }
}
