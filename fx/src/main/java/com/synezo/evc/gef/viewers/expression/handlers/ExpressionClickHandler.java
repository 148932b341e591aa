/*
 * Handles primary-button clicks on expression parts. A single click on a text-editable part starts
 * inline editing through the shared InlineEditManager. A double click on an expression content
 * part starts inline editing for a text constant, or runs a date-edit operation from the part's
 * EditDatePolicy for a date part. When the host is a handle part, the part it is anchored to is
 * used as the target. The event is consumed whenever the chosen branch reports it was handled.
 */
package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.expression.managers.InlineEditManager;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.TextEditablePart;
import com.synezo.evc.gef.viewers.expression.parts.values.DatePart;
import com.synezo.evc.gef.viewers.expression.parts.values.TextConstantPart;
import com.synezo.evc.gef.viewers.expression.policies.EditDatePolicy;
import com.synezo.evc.operations.Operation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ExpressionClickHandler extends AbstractHandler implements
    IOnClickHandler {
  /**
   * Last click received, stored on every click before dispatch so subclasses can read it.
   */
  protected MouseEvent lastEvent;

  @Override
  public void click(MouseEvent e) {
    lastEvent = e;
    if (handleClick(getTargetPart(), e)) {
      e.consume();
    }
  }

  private boolean handleClick(IVisualPart<? extends Node> targetObj,
                              MouseEvent e) {
    // Single clicks are tested first, so a click count of 1 never reaches the double-click branch.
    // Other counts, or targets of other types, return false and leave the event unconsumed.
    if (isSingleClick(e)
        && targetObj instanceof TextEditablePart) {
      return handleSingleClick(targetObj);
    } else if (isDoubleClick(e)
        && targetObj instanceof ExpressionContentPart) {
      return handleDoubleClick(targetObj);
    }

    return false;
  }

  protected boolean handleSingleClick(IVisualPart<? extends Node> target) {
    // Resolves the target again through getTargetPart rather than the argument. It returns
    // whatever the manager reports about starting the edit.
    return InlineEditManager.getInstance().startEditing((TextEditablePart) getTargetPart());

  }

  protected boolean handleDoubleClick(IVisualPart<? extends Node> target) {

    if (target instanceof TextConstantPart) {
     return  InlineEditManager.getInstance().startEditing((TextEditablePart) getTargetPart());

    } else if (target instanceof DatePart) {
      EditDatePolicy recreationPolicy = getTargetPart()
          .getAdapter(
          EditDatePolicy.class);

      // The policy's command is wrapped in a list. A null command gives an empty list, which is
      // still passed to execute.
      List<Operation> connect = new ArrayList<>();
      Operation c = recreationPolicy.createEditDateCommand();
      if (c != null) {
        connect.add(c);
      }
      GefContext.getOperations().execute(connect);
    }
    // Returns true for any content part that reaches this point. The double click is therefore
    // consumed even when the part is neither a text constant nor a date.
    return true;
  }

  protected boolean isSingleClick(MouseEvent e) {
    if (e.getClickCount() == 1 && e.isPrimaryButtonDown()) {
      return true;
    }
    return false;
  }

  protected boolean isDoubleClick(MouseEvent e) {
    if (e.getClickCount() == 2 && e.isPrimaryButtonDown()) {
      return true;
    }
    return false;
  }

  /**
   * Returns the <i>main source</i> part.
   *
   * @return The <i>main source</i> part.
   */
  protected IVisualPart<? extends Node> getTargetPart() {
    IVisualPart<? extends Node> targetPart = (IVisualPart<? extends Node>) getAdaptable();
    // For a handle, the first key of its anchorage map is taken. A handle anchored to several
    // parts targets whichever one the map iterates first.
    if (getAdaptable() instanceof IHandlePart<?>) {
      targetPart = ((IHandlePart<?>) getAdaptable())//
          .getAnchoragesUnmodifiable().keys().iterator().next();
    }
    return targetPart;
  }
}
