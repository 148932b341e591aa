/*
 * While the copy-style tool is requested, adds background feedback to a hovered styled part.
 * onHoverChanged clears feedback, then marks the part only when it is a StyledVisualPart not
 * already in the viewer's SelectionModel, so selected parts stay unmarked.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Provider;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AbstractRotatedFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.BackgroundFeedbackVisual;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ObjectHoverBehavior extends SelectionHoverFeedbackBehavior {

  @Override
  protected boolean isHoverEnabled(ToolType toolType) {
    return toolType.equals(ToolType.COPY_STYLE_TOOL);
  }

  @Override
  protected void onHoverChanged(final IVisualPart<? extends Node> oldValue,
                                final IVisualPart<? extends Node> newValue) {
    clearFeedback();
    SelectionModel model = getHost()
      .getRoot().getViewer().getAdapter(SelectionModel.class);

    if ((newValue instanceof StyledVisualPart) &&
      !model.getSelectionUnmodifiable().contains(newValue)) {
      addFeedback(newValue);
    }
  }

  @Override
  protected AbstractRotatedFeedbackVisual createHoverFeedback(
    IVisualPart<? extends Node> primaryHost,
    Provider<IGeometry> shapeProvider) {
    // A new BackgroundFeedbackVisual is returned on each call; the host and shape provider are
    // ignored.
    return new BackgroundFeedbackVisual();
  }
}
