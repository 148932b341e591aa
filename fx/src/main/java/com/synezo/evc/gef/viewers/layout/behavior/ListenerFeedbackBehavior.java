/*
 * Highlights the drop target found for the hovered part when no drag is under way and the target
 * is unlocked and not selected. onHoverChanged clears feedback. If the DualPartModel is absent or
 * has no primary part, it calls targetSearch. targetSearch asks LayoutPartUtils.findDropTarget for
 * the target and adds feedback only if both the element's and the editor's lock checks pass and
 * its model node is not selected. Feedback is also cleared when the element selection changes
 * under one of five tools, and when the drag model gets a non-null primary part.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.interfaces.ContentPolicy;
import com.synezo.evc.gef.models.ActiveElementModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ListenerFeedbackBehavior extends SelectionHoverFeedbackBehavior
  implements ContentPolicy {

  /**
   * Selection active elements listener.
   */
  protected ListChangeListener<? super ModelElement> selectionListener =
    change -> {
      if (isHoverEnabled(getSelectionModel().getRequestedTool())) {
        clearFeedback();
      }
    };

  private ChangeListener<IVisualPart<? extends Node>> hoverListener2 =
    (observable, oldValue, newValue) -> {
      // Only a newly set primary part clears feedback; resetting it to null leaves existing
      // feedback in place.
      if (newValue != null) {
        clearFeedback();
      }
    };

  @Override
  protected boolean isHoverEnabled(ToolType toolType) {
    if (toolType.equals(ToolType.SELECTION_TOOL)
      || toolType.equals(ToolType.DIRECT_SELECTION_TOOL)
      || toolType.equals(ToolType.ONLY_SELECTION_TOOL)
      || toolType.equals(ToolType.PATH_EDIT_TOOL)
      || toolType.equals(ToolType.MUTABLE_SELECTION_TOOL)) {
      return true;
    }

    return false;
  }

  protected void resetFeedback() {
    clearFeedback();
  }

  @Override
  protected void onHoverChanged(IVisualPart<? extends Node> oldValue,
                                IVisualPart<? extends Node> newValue) {

    clearFeedback();

    if (getDragModel() == null || getDragModel().getPrimaryPart() == null) {
      // A top-level search is chosen only when nothing is hovering and the plain SELECTION_TOOL is
      // requested. The non-short-circuit & evaluates both operands.
      targetSearch(!getHoverModel().isHovering()
        & getSelectionModel().getRequestedTool().equals(ToolType.SELECTION_TOOL),
        newValue);
    }
  }

  /**
   * Searches the drop target of the given element and adds feedback to it
   * when it is unlocked and not selected.
   *
   * @param topLevel true to search the drop target in top level (root group).
   * @param element  layout part to find feedback parts through its parents.
   */
  private void targetSearch(boolean topLevel, IVisualPart<? extends Node> element) {
    IVisualPart<? extends Node> currentHover = LayoutPartUtils
      .findDropTarget(element, topLevel);

    if (currentHover != null && currentHover.getViewer() != null) {
      ElementSelectionModel selectionModel = currentHover.getViewer()
        .getAdapter(ElementSelectionModel.class);

      // A target that is not a LayoutPart counts as locked and never takes feedback.
      boolean unlocked = currentHover instanceof LayoutPart &&
        isUnlocked(((LayoutPart) currentHover).getTargetTransform(),
          currentHover.getViewer());

      // The target is cast to AbstractVisualPart2 to read its model node even when it is locked,
      // so every drop target reaching this line must be one.
      boolean selected = selectionModel.getSelectedElements().contains(
        ((AbstractVisualPart2) currentHover).getModelNode());

      if (unlocked && !selected) {
        addFeedback(currentHover);
      }
    }
  }

  @Override
  protected void doActivate() {
    super.doActivate();
    getSelectionListModel().getSelectedElements().addListener(selectionListener);
    // The drag model is optional. Without it, drags never clear feedback through this listener,
    // and onHoverChanged always searches.
    if (getDragModel() != null) {
      getDragModel().primaryPartProperty().addListener(hoverListener2);
    }
  }

  @Override
  protected void doDeactivate() {
    getSelectionListModel().getSelectedElements().removeListener(selectionListener);
    if (getDragModel() != null) {
      getDragModel().primaryPartProperty().removeListener(hoverListener2);
    }
    super.doDeactivate();
  }

  protected ElementSelectionModel getSelectionListModel() {
    return getHost().getRoot().getViewer()
      .getAdapter(ElementSelectionModel.class);
  }

  protected DualPartModel getDragModel() {
    return getHost().getRoot().getViewer()
      .getAdapter(DualPartModel.class);
  }

  protected ActiveElementModel getModeModel() {
    return getHost().getRoot().getViewer()
      .getAdapter(ActiveElementModel.class);
  }

  protected KeyModifierModel getKeyModifiers() {
    return getHost().getRoot().getViewer()
      .getAdapter(KeyModifierModel.class);
  }

  /**
   * True when the element shown in the viewer may take feedback: neither the element nor the
   * editor is locked.
   */
  private boolean isUnlocked(AbstractStyledComponent element, IViewer viewer) {
    // GefContext.isLocked is a static, editor-wide check made after the element's own flag.
    return viewer != null && !element.isLocked() && !GefContext.isLocked();
  }
}
