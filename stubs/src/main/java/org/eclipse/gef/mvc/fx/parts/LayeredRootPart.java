/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.LayeredRootPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import javafx.scene.Group;
import javafx.scene.Node;

/**
 * A root part whose visual stacks three layers: content parts' visuals at the bottom, feedback
 * parts' visuals over them (not picked by the mouse) and handle parts' visuals on top.
 */
public class LayeredRootPart extends AbstractVisualPart<Group> implements IRootPart<Group> {

  private Group contentLayer;
  private Group feedbackLayer;
  private Group handleLayer;

  @Override
  protected Group doCreateVisual() {
    return new Group(getContentLayer(), getFeedbackLayer(), getHandleLayer());
  }

  @Override
  protected void doRefreshVisual(Group visual) {
  }

  public Group getContentLayer() {
    if (contentLayer == null) {
      contentLayer = new Group();
    }
    return contentLayer;
  }

  public Group getFeedbackLayer() {
    if (feedbackLayer == null) {
      feedbackLayer = new Group();
      feedbackLayer.setMouseTransparent(true);
    }
    return feedbackLayer;
  }

  public Group getHandleLayer() {
    if (handleLayer == null) {
      handleLayer = new Group();
    }
    return handleLayer;
  }

  /**
   * Puts the child's visual into the layer of its kind, at the end.
   */
  @Override
  protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
    layerOf(child).getChildren().add(child.getVisual());
  }

  @Override
  protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
    layerOf(child).getChildren().remove(child.getVisual());
  }

  private Group layerOf(IVisualPart<? extends Node> child) {
    if (child instanceof IFeedbackPart) {
      return getFeedbackLayer();
    }
    if (child instanceof IHandlePart) {
      return getHandleLayer();
    }
    return getContentLayer();
  }
}
