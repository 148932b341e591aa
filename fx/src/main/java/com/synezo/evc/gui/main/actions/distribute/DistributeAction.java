/*
 * Shared availability rules for actions that distribute canvas widgets. Items come either from a
 * list fixed at construction or, with the no-argument constructor, from the current selection,
 * which is reread on every isAvailable call. The action is available only for three or more canvas
 * components that share one action context with a free layout; none of them may be a tab, a
 * navigation component, a text cell or a fully locked component. Subclasses supply run and the
 * labels.
 */
package com.synezo.evc.gui.main.actions.distribute;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;

import java.util.List;

/**
 * Abstract action to make distribute actions
 */
public abstract class DistributeAction extends ItemsAction {
  /**
   * True only for the no-argument constructor; the list constructor turns it off so the given list
   * is never replaced by the selection.
   */
  private boolean collectSelection = true;

  public DistributeAction() {
    super();
  }

  public DistributeAction(List<ModelElement>items) {
    super(items);
    this.collectSelection = false;
  }

  @Override
  public boolean isAvailable() {
    if(collectSelection){
      items = getSelectedWidgets();
    }
    // At least three items are needed, since two items have nothing between them to space out.
    if (items.size() <= 2) {
      return false;
    }

    ComponentContainer actionContext = null;

    for (ModelElement item : items) {
      if (!(item instanceof CanvasComponentModel)) {
        return false;
      }
      if (item instanceof Tab || item instanceof NavigationComponent || item instanceof TextCell) {
        return false;
      }
      // A component with every lock set cannot be moved.
      if (item instanceof ActionComponent && ((ActionComponent) item).getLockType() == LockType.ALL) {
        return false;
      }
      // The first non-null context found becomes the one every later item must match.
      if (actionContext == null) {
        actionContext = ((CanvasComponentModel) item).getActionType();
      }
      // asked of the context found, since a screen selected with its widgets (as a paste leaves it) has none
      else if (!actionContext.equals(((CanvasComponentModel) item).getActionType())) {
        return false;
      }
    }

    // A context that is still null passes; only a known context whose layout is not FREE blocks
    // the action.
    if (actionContext != null 
      && !actionContext.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
      return false;
    }

    return true;
  }
  
  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.DISTRIBUTE_ITEMS;
  }

  @Override
  public String getTooltip() {
    // The tooltip repeats the menu label.
    return getMenuLabel();
  }
}
