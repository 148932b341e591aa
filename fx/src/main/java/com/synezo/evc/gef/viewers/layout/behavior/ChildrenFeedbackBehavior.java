/*
 * Highlights, on hover, the child parts that lie in the cells covered by a hovered cell-selector
 * sub-handle. onHoverChanged clears feedback first. It continues only under the three selection
 * tools accepted by isHoverEnabled, and only when the hovered part is a CellSelectorSubHandlePart.
 * It then reads the handle's content as a StyledComponent and passes it to addGroupFeedback.
 * addGroupFeedback gets the covered cell models from FxStyleUtils.collectTableCells for the handle
 * type, then adds feedback to each candidate from getChildCandidates whose model is among them.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorSubHandlePart;
import com.synezo.evc.model.actions.StyledComponent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ChildrenFeedbackBehavior extends SelectionHoverFeedbackBehavior {

  @Override
  protected void onHoverChanged(IVisualPart<? extends Node> oldValue,
                                IVisualPart<? extends Node> newValue) {
    clearFeedback();

    if (isHoverEnabled(getSelectionModel().getRequestedTool())
      && newValue instanceof CellSelectorSubHandlePart) {

      // The handle's content part must hold a StyledComponent, or this cast throws ClassCastException.
      StyledComponent cellPart = (StyledComponent) ((CellSelectorSubHandlePart) newValue)
        .getContentPart().getContent();

      addGroupFeedback(cellPart, (CellSelectorSubHandlePart) newValue);
    }
  }

  private List<IVisualPart<? extends Node>> getChildCandidates(
        CellSelectorSubHandlePart subHandlePart) {

    // Candidates depend on the handle's content part. A NestedTablePart offers its own children,
    // and an ItemHost offers its siblings (its parent's children). Any other content yields an
    // empty list, so no feedback is added.
    IVisualPart<? extends Node> targetPart = subHandlePart.getContentPart();
    List<IVisualPart<? extends Node>> children = new ArrayList<>();

    if (targetPart instanceof NestedTablePart) {
      children = targetPart.getChildrenUnmodifiable();
    } else if (targetPart instanceof ItemHost) {
      children = targetPart.getParent().getChildrenUnmodifiable();
    }

    return children;
  }

  /**
   * Adds feedback to the child parts whose model belongs to the cells
   * covered by the handle.
   *
   * @param cellRange  cell range of the hovered content.
   * @param handlePart hovered handle part.
   */
  protected void addGroupFeedback(StyledComponent cellRange,
                                  CellSelectorSubHandlePart handlePart) {
    if (cellRange != null && handlePart != null) {
      List<?> itemGroup = FxStyleUtils.collectTableCells(cellRange,
              handlePart.getHandleType());

      List<IVisualPart<? extends Node>> itemsMembers = new ArrayList<>();

      // Each candidate is cast to ItemHost to read its model, so every part returned by
      // getChildCandidates must be an ItemHost. Membership is tested with the list's contains,
      // that is, by equals.
      for (IVisualPart<? extends Node> anchored : getChildCandidates(handlePart)) {
        if (itemGroup.contains(((ItemHost) anchored).getModel())) {
          itemsMembers.add(anchored);
        }
      }

      for (IVisualPart<? extends Node> targeted : itemsMembers) {
        addFeedback(targeted);
      }

    }
  }

  @Override
  protected boolean isHoverEnabled(ToolType toolType) {
    if (toolType.equals(ToolType.SELECTION_TOOL)
            || toolType.equals(ToolType.ONLY_SELECTION_TOOL)
            || toolType.equals(ToolType.DIRECT_SELECTION_TOOL)) {
      return true;
    }

    return false;
  }

}
