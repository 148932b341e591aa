/*
 * Shows an X/Y readout that follows the start point of an object being created. doActivate
 * registers three listeners on the viewer's CreationModel, and doDeactivate removes them. A type
 * change removes the readout and, unless PEN_TOOL is requested, builds a new
 * CoordinateFeedbackPart fed from the bounds property. Start-point changes move those bounds,
 * sizing them once for non-resizable types, and entering CLICK_DRAG removes the readout.
 * removeFeedback resets bounds and sizeApplied, so the next creation starts from an empty
 * rectangle.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GeometryFeedbackFactory;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Size;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class CreationFeedbackBehavior2 extends AbstractBehavior {

  /** Call for dependency injection. */
  @Inject
  private Injector injector;
  /** Bounds to feedback. */
  private SimpleObjectProperty<IGeometry> bounds =
    new SimpleObjectProperty<IGeometry>(new Rectangle());
  /** Dirty flag. */
  protected boolean dirty = false;
  /** Feedback part. */
  protected GeometryFeedbackFactory.GeometryFeedbackPart feedbackPart;
  /** Creation model. */
  protected CreationModel creationModel;
  /** Tool state model. */
  protected ToolStateModel interactionModel;
  /** Initial frame with size applied. */
  protected boolean sizeApplied = false;

  /**
   * Gets interactionModel.
   *
   * @return interactionModel
   */
  private ToolStateModel getInteractionModel() {
    // Looked up lazily from the viewer and cached. A null lookup is retried on the next call.
    if (interactionModel == null) {
      interactionModel = getAdaptable().getViewer()
        .getAdapter(ToolStateModel.class);
    }
    return interactionModel;
  }

  /**
   * Gets creationModel.
   *
   * @return creationModel
   */
  private CreationModel getCreationModel() {
    if (creationModel == null) {
      creationModel = getAdaptable().getViewer()
        .getAdapter(CreationModel.class);
    }
    return creationModel;
  }

  /**
   * Position listener.
   */
  private ChangeListener<? super Point> positionListener = (obs, oldP, newP) -> {
    CreationModel creationModel = getCreationModel();
    double zl = ((LayoutViewer) getAdaptable().getViewer()).getZoomLevel();
    Rectangle r = bounds.get().getBounds();
    // A non-resizable type fixes the size once per creation: the source model's size times the
    // zoom level. For example, 40x20 at zoom 1.5 gives 60x30. sizeApplied stops later moves from
    // applying it again.
    if (!sizeApplied && creationModel != null && creationModel.getType() != null &&
      !creationModel.getType().isResizable()) {
      Size size = creationModel.getSourceModel().getSize();
      r.setSize(size.width * zl, size.height * zl);
      sizeApplied = true;
    }

    // For an ArrowLine user widget, the readout is offset from the pointer. The arrow's size box
    // is rotated about its centre by the model rotation. GeometryUtils.computeEdgeAnchor derives
    // an offset from the angle, the width and the rotated box's origin. That offset is scaled by
    // zoom before the scene point is mapped into the feedback layer.
    if (creationModel.getSourceModel() instanceof ArrowLine
      && newP != null
      && creationModel.getType().equals(
      CreationModel.CreationModelType.USER_WIDGET)) {
      Size size = ((ArrowLine) creationModel.getSourceModel()).getSize();
      double angle = Math.toRadians(creationModel.getSourceModel().getRotation());
      Rectangle b1 = new Rectangle(0, 0, size.width, size.height);
      Rectangle r2 = b1.getTransformed(new AffineTransform()
        .rotate(angle, size.width / 2.0, size.height / 2.0)).getBounds();
      com.synezo.evc.model.Point realOffset = GeometryUtils.computeEdgeAnchor(angle, size.width, r2.getX(), r2.getY());
      r.setLocation(new Point(newP.x, newP.y)
        .getTranslated(realOffset.x * zl, realOffset.y * zl)
        .getTransformed(NodeUtils.getSceneToLocalTx((
          (LayoutRoot) getAdaptable().getRoot()).getFeedbackLayer())));

    } else if (newP != null) {
      r.setLocation(new Point(newP.x, newP.y)
              .getTransformed(NodeUtils.getSceneToLocalTx((
              (LayoutRoot) getAdaptable().getRoot()).getFeedbackLayer())));
    }
    bounds.set(r);
  };

  /**
   * CreationModel status listener.
   */
  private ChangeListener<? super CreationModel.CreationStatus> statusListener =
    (obsVal, oldVal, newVal) -> {
      if (newVal != null) {
        if (newVal.equals(CreationModel.CreationStatus.CLICK_DRAG)) {
          this.removeFeedback(Arrays.asList(getAdaptable()));
        }
      }
    };

  /**
   * CreationModel type listener.
   */
  private ChangeListener<? super CreationModel.CreationModelType> typeListener = (obsVal, oldVal, newVal) -> {
    // Feedback is removed before it is possibly added again, so a type change never stacks a
    // second readout. A null type or a requested PEN_TOOL leaves no readout, and a missing
    // ToolStateModel counts as no pen.
    this.removeFeedback(Arrays.asList(getAdaptable()));

    if (newVal != null && (getInteractionModel() == null ||
            !getInteractionModel().getRequestedTool().equals(ToolType.PEN_TOOL))) {
      this.addFeedback(Arrays.asList(getAdaptable()));
    }
  };

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doActivate() {
    super.doActivate();
    CreationModel model = getCreationModel();
    if (model != null) {
      model.startPointProperty().addListener(positionListener);
      model.statusProperty().addListener(statusListener);
      model.typeProperty().addListener(typeListener);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doDeactivate() {
    CreationModel model = getCreationModel();
    if (model != null) {
      model.startPointProperty().removeListener(positionListener);
      model.statusProperty().removeListener(statusListener);
      model.typeProperty().removeListener(typeListener);
    }
    super.doDeactivate();
  }

  /**
   * Adds the coordinate feedback.
   *
   * @param targets parts to add feedback for.
   */
  @Override
  protected void addFeedback(List<? extends IVisualPart<? extends Node>> targets) {
    // Each call creates a new part from the injector. Its geometry provider reads bounds at call
    // time rather than taking a snapshot.
    feedbackPart =
      injector.getInstance(CoordinateFeedbackPart.class);
    feedbackPart.setGeometryProvider(bounds::get);

    addAnchoreds(targets, Arrays.asList(feedbackPart));
  }

  /**
   * Clears existing feedback.
   *
   * @param parts objects which provide feedback.
   */
  @Override
  protected void removeFeedback(
    Collection<? extends IVisualPart<? extends Node>> parts) {
    if (feedbackPart != null) {
      // Removal always uses the adaptable as anchor, which matches what the listeners pass when
      // adding. sizeApplied is cleared even when no readout exists.
      removeAnchoreds(Arrays.asList(getAdaptable()),
        Arrays.asList(feedbackPart));
      feedbackPart.dispose();
      feedbackPart = null;
      bounds.set(new Rectangle(0, 0, 0, 0));
    }
    sizeApplied = false;
  }

  /**
   * Creates a coordinate feedback indicator.
   */
  public static class CoordinateFeedbackPart extends
    GeometryFeedbackFactory.GeometryFeedbackPart {

    /** Current scene transform. */
    AffineTransform sceneTransform;

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyGeometry(IGeometry geometry) {
      // The stored geometry goes through the content node's scene-to-local transform, and its
      // origin is rounded to whole pixels. For example, an x of 12.6 shows as 13.
      Rectangle bounds = geometry.getTransformed(getSceneTransform()).getBounds();
      this.getVisual().setFirstValue(((int) Math.round(bounds.getX())));
      this.getVisual().setSecondValue(((int) Math.round(bounds.getY())));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configureVisual(ReadoutBox readoutBox) {
      readoutBox.setFirstTitle("X");
      readoutBox.setSecondTitle("Y");
      readoutBox.setExtras("px");
    }

    public AffineTransform getSceneTransform() {
      // Computed on first use and kept for the life of this part. Each new readout part computes
      // its own.
      if (sceneTransform == null) {
        sceneTransform = NodeUtils.getSceneToLocalTx(
          ((LayoutViewer) getRoot().getViewer()).getContentNode());
      }
      return sceneTransform;
    }
  }
}
