/*
 * Shows a tip label next to whichever container part the viewer's DualPartModel reports, and
 * removes it when that part changes. Activation registers a listener on the secondary-part
 * property, and every change goes through changeFocus, which clears the old tip and may build a
 * new one in addFeedback. In creation mode the tip follows the CreationModel start point, offset
 * by the size reported by CreationModelFeedbackBehavior. Otherwise it shows the diagram title.
 * Feedback is stored under an identity set of the single target, and refreshCurrentFeedback looks
 * it up with that same key.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionPart;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Shows a tip label next to the container part that is currently the secondary
 * part of the focus model.
 */
public class ContainerTipBehavior extends AbstractBehavior {

  /**
   * Used to obtain a fresh ContainerTipFeedback each time addFeedback runs.
   */
  @Inject
  private Injector injector;

  /**
   * Container part currently showing the tip.
   */
  private ContainerPart<?> currentPart;
  // Reacts to changes of the secondary part
  private ChangeListener<IVisualPart<? extends Node>> focusListener = (observable, oldValue, newValue) -> {
    // The old value is passed along, but changeFocus decides only from the new part.
    changeFocus(oldValue, newValue);
  };

  @Override
  protected void addFeedback(IVisualPart<? extends Node> target) {
    // The target list is used both to build the storage key and to anchor the feedback, so the two
    // stay consistent.
    List<IVisualPart<? extends Node>> targets = Collections.<IVisualPart<? extends Node>> singletonList(target);
    List<IFeedbackPart<? extends Node>> feedbacks = new ArrayList<>();
    IViewer viewer;
    viewer = target.getViewer();
    if (viewer == null) {
      return;
    }
    ContainerTipFeedback containerTipPart = injector.getInstance(ContainerTipFeedback.class);

    // The message key ends in "mac" or "win" depending on the platform. In non-creation mode this
    // text is replaced by the diagram title whenever a DiagramModel is present.
    containerTipPart.setText(Messages.getMessage("ContainerTip." + (Utils.isMac() ? "mac" : "win")));
    ToolStateModel model = viewer.getAdapter(ToolStateModel.class);

    boolean creating = false;
    if (model != null) {
      ToolType requestedTool = model.getRequestedTool();
      // Creation mode applies only when the requested tool is CREATION_TOOL. Without a
      // ToolStateModel, the title branch is used.
      creating = requestedTool.equals(ToolType.CREATION_TOOL);
    }

    if (creating) {
      CreationModel creationModel = viewer.getAdapter(CreationModel.class);
      CreationModelFeedbackBehavior feedbackPart = viewer.getRootPart().getAdapter(CreationModelFeedbackBehavior.class);
      // This scene-to-local transform is computed once here and captured by the supplier, so later
      // changes to the content node's transform are not reflected.
      AffineTransform sceneToLocal = NodeUtils.getSceneToLocalTx(((LayoutViewer) viewer).getContentNode());
      if (creationModel != null && feedbackPart != null) {
        Supplier<Point> pointSupplier = () -> {
          //modify where the ContainerTip is located with this
          if (creationModel != null && creationModel.getStartPoint() != null) {
            Dimension ft = feedbackPart.getFeedbackSize();
            // The start point is copied before it is shifted, so the model's point stays
            // unchanged. For example, start (100,50) with a feedback size of 40x20 gives scene
            // point (140,70), which is then mapped into content coordinates.
            return creationModel.getStartPoint().getCopy().getTranslated(ft.width, ft.height).getTransformed(sceneToLocal);
          }
          return new Point();
        };
        // Linking the start-point property makes the feedback reposition itself whenever the
        // creation start point moves.
        containerTipPart.setPositionProperty(creationModel.startPointProperty());
        containerTipPart.setPositionSupplier(pointSupplier);
      }
      else {
        // If the creation tool is active but either adapter is missing, no tip is shown and
        // nothing is stored.
        return;
      }

    }
    else {
      DiagramModel diagramModel = viewer.getAdapter(DiagramModel.class);

      if (diagramModel != null) {
        containerTipPart.setText(diagramModel.getTitle());
      }
    }

    feedbacks.add(containerTipPart);

    // store anchoring information
    Set<IVisualPart<? extends Node>> key = FxStyleUtils.toIdentitySet(targets);
    // This must use the same identity-set construction as refreshCurrentFeedback, or that lookup
    // would not find the list.
    getFeedbackPerTargetSet().put(key, feedbacks);
    if (!feedbacks.isEmpty()) {
      addAnchoreds(targets, feedbacks);
    }
  }

  /**
   * The Number argument is not read. The method re-runs refreshVisual on each feedback stored for
   * currentPart.
   */
  protected void refreshCurrentFeedback(Number n) {
    List<IFeedbackPart<? extends Node>> currentFeedbacks = getFeedbackPerTargetSet()
        .get(FxStyleUtils.toIdentitySet(Arrays.asList(currentPart)));

    if (currentPart != null && currentFeedbacks != null) {
      for (IFeedbackPart<? extends Node> currentFeedback : currentFeedbacks) {
        currentFeedback.refreshVisual();
      }
    }

  }

  protected DualPartModel getFocusModel() {
    return getHost().getRoot().getViewer().getAdapter(DualPartModel.class);
  }

  @Override
  protected void doActivate() {
    DualPartModel focusAndContextModel = getFocusModel();
    IVisualPart<? extends Node> focusPart = focusAndContextModel.getSecondaryPart();

    if (focusPart != null) {
      // The listener only fires on later changes, so an already-set secondary part has to be
      // handled here on activation.
      changeFocus(null, focusPart);
    }
    focusAndContextModel.secondaryPartProperty().addListener(focusListener);
  }

  @Override
  protected void doDeactivate() {
    // The listener is detached before clearing, so no late change can add feedback after
    // deactivation.
    getFocusModel().secondaryPartProperty().removeListener(focusListener);
    clearFeedback();
  }

  protected void updateFocus() {
    DualPartModel focusAndContextModel = getFocusModel();
    if (focusAndContextModel == null) {
      return;
    }
    // Unlike the listener, this re-evaluates the primary part rather than the secondary one.
    changeFocus(null, focusAndContextModel.getPrimaryPart());
  }

  protected void changeFocus(IVisualPart<? extends Node> oldPart, IVisualPart<? extends Node> newPart) {
    // Clearing first keeps at most one tip on screen. currentPart keeps its previous value when
    // the new part is not a ContainerPart.
    clearFeedback();
    if (newPart instanceof ContainerPart) {
      currentPart = (ContainerPart<?>) newPart;
      // A tip is added only when the part's target-transform style has a background set, or when
      // the part is an ActionPart.
      if (currentPart != null && (((LayoutPart) currentPart).getTargetTransform().getStyle().getBackground() != null || newPart instanceof ActionPart)) {
        addFeedback(currentPart);
      }
    }

  }

  @Override
  protected void clearFeedback() {
    super.clearFeedback();
  }

}
