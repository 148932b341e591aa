/*
 * Highlights parts of the owning table item whose target transform is among the cells a hovered
 * cell-selector cursor handle selects. This happens only under four selection tools.
 * onHoverChanged clears feedback, reads the handle's content as a RowCell and calls
 * addGroupFeedback. addGroupFeedback gets the cell models from FxStyleUtils.collectCellsOf for the
 * handle type and checks each part from getGroupMembers against them.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TableItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupLabelPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorCursorHandlePart;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class GroupMemberFeedbackBehavior extends SelectionHoverFeedbackBehavior {

  @Override
  protected void onHoverChanged(IVisualPart<? extends Node> oldValue,
                                IVisualPart<? extends Node> newValue) {
    clearFeedback();
    if (isHoverEnabled(getSelectionModel().getRequestedTool())
      && newValue instanceof CellSelectorCursorHandlePart) {

      // The handle's content part must hold a RowCell, or this cast throws ClassCastException.
      RowCell cellPart = (RowCell) ((CellSelectorCursorHandlePart) newValue)
        .getContentPart().getContent();

      addGroupFeedback(cellPart, (CellSelectorCursorHandlePart) newValue);
    }
  }

  private List<IVisualPart<? extends Node>> getGroupMembers(
    CellSelectorCursorHandlePart part) {

    IVisualPart<? extends Node> targetPart = part.getContentPart();

    TableItemPart item = null;
    List<IVisualPart<? extends Node>> children = new ArrayList<>();

    // The owning TableItemPart is found from the handle's content: it is the part itself, the
    // grandparent of a ChildItemPart, or the parent of a GroupLabelPart. Any other content yields
    // an empty list.
    if (targetPart instanceof TableItemPart) {
      item = (TableItemPart) targetPart;
    } else if (targetPart instanceof ChildItemPart) {
      item = (TableItemPart) targetPart.getParent().getParent();
    } else if (targetPart instanceof GroupLabelPart) {
      item = (TableItemPart) targetPart.getParent();
    }

    if (item != null) {
      for (IVisualPart<? extends Node> child : item.getChildrenUnmodifiable()) {
        // Each direct child is listed after its own children, covering two levels below the table
        // item. The item itself is not included.
        children.addAll(child.getChildrenUnmodifiable());
        children.add(child);
      }
      return children;
    } else {
      return children;
    }
  }

  protected void addGroupFeedback(RowCell groupPart,
                                  CellSelectorCursorHandlePart editorPart) {
    List<ModelElement> cellGroup = FxStyleUtils.collectCellsOf(groupPart,
      editorPart.getHandleType());
    List<IVisualPart<? extends Node>> itemsMembers = new ArrayList<>();

    for (IVisualPart<? extends Node> anchored : getGroupMembers(editorPart)) {
      // Every member must be a LayoutPart, because it is cast to read its target transform.
      // Matching uses the list's contains.
      if (cellGroup.contains(((LayoutPart) (StyledVisualPart) anchored).getTargetTransform())) {
        itemsMembers.add(anchored);
      }
    }

    for (IVisualPart<? extends Node> targeted : itemsMembers) {
      addFeedback(targeted);
    }

  }

  @Override
  protected boolean isHoverEnabled(ToolType toolType) {
    if (toolType.equals(ToolType.SELECTION_TOOL)
      || toolType.equals(ToolType.ONLY_SELECTION_TOOL)
      || toolType.equals(ToolType.DIRECT_SELECTION_TOOL)
      || toolType.equals(ToolType.MUTABLE_SELECTION_TOOL)) {
      return true;
    }

    return false;
  }

}
