/*
 * Handles clicks on marker nodes of a content feedback part. It reads the marker type from the
 * clicked node's properties, selects the layout part's target transform and publishes the show
 * property for that type. Secondary button clicks are then passed to handleClick with the part's
 * viewer.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.SelectionClickHandler;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.ContentFeedbackPart;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * Selects the target of a clicked marker, publishes the matching show
 * property and passes secondary button clicks on to the layout part.
 */
public class MarkerClickHandler extends AbstractHandler implements IOnClickHandler, SelectionClickHandler {

  @Override
  public void click(MouseEvent event) {
    if (event.getTarget() instanceof Node) {
      Map<Object, Object> map = ((Node) event.getTarget()).getProperties();
      // Only nodes carrying a markerType property react; any other target is ignored.
      MarkerBehavior.MARKER_TYPES markerType = (MarkerBehavior.MARKER_TYPES) map.get("markerType");

      if (markerType != null && getPart().getContentPart() instanceof LayoutPart) {
        LayoutPart part = (LayoutPart) getPart().getContentPart();

        // Without a target transform, nothing is selected or published.
        if (part.getTargetTransform() == null) {
          return;
        }

        ElementSelectionModel selectionModel = part.getViewer().getAdapter(ElementSelectionModel.class);
        selectionModel.setSelected(part.getTargetTransform());

        // Publish the show property that matches the clicked marker.
        switch (markerType) {
          case EVENT:
            // Each marker type sets its own property with a null value; any other type publishes
            // nothing.
            GefContext.getInstance().setProperty("show_events_property", null);
            break;
          case REQUIREMENT:
            GefContext.getInstance().setProperty("show_requirements_property", null);
            break;
          case COMMENT:
            GefContext.getInstance().setProperty("show_comments_property", null);
            break;
          default:
            break;
        }

        // Secondary clicks are passed on after the selection and property update, so handleClick
        // sees the new selection.
        if (MouseButton.SECONDARY.equals(event.getButton())) {
          handleClick(event, part.getViewer(), part);
        }

      }
    }
  }

  public ContentFeedbackPart getPart() {
    return (ContentFeedbackPart) super.getAdaptable();
  }

  @Override
  public IVisualPart<? extends Node> getAdaptable() {
    return getPart();
  }
}
