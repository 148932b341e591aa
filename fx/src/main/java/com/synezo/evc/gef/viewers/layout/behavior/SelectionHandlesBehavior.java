/*
 * Shows selection handles and rotated-bounds feedback for an item part whose custom component is
 * among the selected items of the root viewer's SelectionModel2. The behavior only stays on parts
 * of the root viewer given by GefContext; elsewhere it removes itself on activation. A selection
 * listener rebuilds handles and feedback from scratch on every change. Both factories obtain the
 * part's geometry through the "GRAPHICAL_ITEM_GEOMETRY_PROVIDER" adapter and convert it to scene
 * coordinates each time the geometry is requested.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.SelectionModel2;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.RotatedBoundsFeedback;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.MasterItemHandlePart;
import com.synezo.evc.model.customComponents.CustomComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Shows handles and feedback for the host item while its custom component is
 * selected in the root viewer.
 */
public class SelectionHandlesBehavior extends AbstractBehavior {

  private ChangeListener<List<CustomComponent>> selectionListener = (observable, oldValue, newValue) -> {
    // Everything is cleared first, so a deselected item loses its handles and an item that stays
    // selected gets fresh ones.
    clearHandles();
    clearFeedback();
    CustomComponent component = ((ItemPart) getHost()).getCustomComponent();
    if (newValue != null && newValue.contains(component)) {
      addHandles(getHost());
      addFeedback(getHost());
    }
  };

  @Inject
  private Injector injector;

  private boolean isActiveViewer() {
    IVisualPart<? extends Node> source = getAdaptable();
    // This is an identity comparison, so only the exact root viewer instance counts.
    if (source.getViewer() == GefContext.getRootViewer()) {
      return true;
    }
    return false;
  }

  @Override
  protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {

    return (targetParts, contextMap) -> {
      List<IFeedbackPart<? extends Node>> feedbackParts = new ArrayList<>();
      for (IVisualPart<? extends Node> part : targetParts) {
        // One feedback part is created per target part, each with its own geometry provider.
        RotatedBoundsFeedback b = injector.getInstance(RotatedBoundsFeedback.class);
        Provider<? extends IGeometry> provider =
            part.getAdapter(AdapterKey.get(new FeedbackGeometryToken(this), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        // The conversion runs lazily on every provider call, so the feedback follows later moves
        // of the part's visual.
        b.setGeometryProvider(() -> NodeUtils.localToScene(part.getVisual(), provider.get()));
        feedbackParts.add(b);
      }
      return feedbackParts;
    };

  }

  @Override
  protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {

    // does not depend on viewer
    return (targetParts, contextMap) -> {
      // Only the first target is used, and it must be an ItemPart, so exactly one handle part is
      // produced.
      Provider<? extends IGeometry> provider = ((ItemPart) targetParts.get(0))
          .getAdapter(AdapterKey.get(new HandleGeometryToken(this), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
      MasterItemHandlePart h = injector.getInstance(MasterItemHandlePart.class);
      h.setGeometryProvider(() -> NodeUtils.localToScene(((ItemPart) targetParts.get(0)).getVisual(), provider.get()));
      // The handle is told which custom component it belongs to.
      h.setMasterItem(((ItemPart) targetParts.get(0)).getCustomComponent());
      return Arrays.asList(new IHandlePart[] { h });
    };

  }

  @Override
  protected void doActivate() {
    if (!isActiveViewer()) {
      // In any other viewer the behavior detaches itself and registers no listener. Deactivation
      // would then remove a listener that was never added.
      getAdaptable().unsetAdapter(this);
    }
    else {
      // The listener is added only after the superclass has been activated.
      super.doActivate();
      getSelectionModel().selectedItemsProperty().addListener(selectionListener);
    }
  }

  @Override
  protected void doDeactivate() {
    clearHandles();
    clearFeedback();
    getSelectionModel().selectedItemsProperty().removeListener(selectionListener);
  }

  protected SelectionModel2 getSelectionModel() {
    return getHost().getRoot().getViewer().getAdapter(SelectionModel2.class);
  }

  /**
   * Only parts that already have handles or feedback are rebuilt, so refreshing an unselected part
   * adds nothing.
   */
  public void refreshPart(IVisualPart<? extends Node> toRefresh) {
    if (hasHandles(toRefresh)) {
      removeHandles(toRefresh);
      addHandles(toRefresh);
    }

    if (hasFeedback(toRefresh)) {
      removeFeedback(toRefresh);
      addFeedback(toRefresh);
    }

  }

}
