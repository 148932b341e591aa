/*
 * Under the erase tool, adds background feedback to the ancestor that
 * LayoutPartUtils.findLockedAncestor returns for the hovered part. onHoverChanged clears feedback
 * first. It adds feedback only when that ancestor is a LayoutPart whose target transform is not
 * locked; a null result or any other part type adds nothing.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Provider;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AbstractRotatedFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.BackgroundFeedbackVisual;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class UnlockedParentFeedbackBehavior extends SelectionHoverFeedbackBehavior {

  @Override
  protected boolean isHoverEnabled(ToolType toolType) {
    return toolType.equals(ToolType.ERASE_TOOL);
  }

  @Override
  protected void onHoverChanged(IVisualPart<? extends Node> oldValue,
                                IVisualPart<? extends Node> newValue) {

    clearFeedback();
    IVisualPart<? extends Node> parentPart = LayoutPartUtils
      .findLockedAncestor(newValue);

    if (parentPart != null && parentPart instanceof LayoutPart &&
      !((LayoutPart) parentPart).getTargetTransform().isLocked()) {
      addFeedback(parentPart);
    }
  }

  @Override
  protected AbstractRotatedFeedbackVisual createHoverFeedback(
        IVisualPart<? extends Node> primaryHost,
        Provider<IGeometry> shapeProvider) {
      // The feedback shape ignores the host and provider; each call builds a new
      // BackgroundFeedbackVisual.
      return new BackgroundFeedbackVisual();
    }
}
