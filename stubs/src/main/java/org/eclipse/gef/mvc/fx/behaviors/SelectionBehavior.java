/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.behaviors.SelectionBehavior, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.behaviors;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Shows feedback and handles for the selected parts of the host's viewer, following the
 * selection model, with the viewer's factories bound under the selection feedback and selection
 * handle roles.
 */
public class SelectionBehavior extends AbstractBehavior {

  private final ListChangeListener<IContentPart<? extends Node>> selectionListener = change -> {
    List<IContentPart<? extends Node>> removed = new ArrayList<>();
    List<IContentPart<? extends Node>> added = new ArrayList<>();
    while (change.next()) {
      removed.addAll(change.getRemoved());
      added.addAll(change.getAddedSubList());
    }
    removeFeedbackAndHandles(removed);
    addFeedbackAndHandles(added);
  };

  @Override
  protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
    return getFeedbackPartFactory(viewer, "SELECTION_FEEDBACK_PART_FACTORY");
  }

  @Override
  protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {
    return getHandlePartFactory(viewer, "SELECTION_HANDLE_PART_FACTORY");
  }

  protected SelectionModel getSelectionModel() {
    return getHost().getViewer().getAdapter(SelectionModel.class);
  }

  @Override
  protected void doActivate() {
    getSelectionModel().getSelectionUnmodifiable().addListener(selectionListener);
    addFeedbackAndHandles(getSelectionModel().getSelectionUnmodifiable());
  }

  @Override
  protected void doDeactivate() {
    removeFeedbackAndHandles(getSelectionModel().getSelectionUnmodifiable());
    getSelectionModel().getSelectionUnmodifiable().removeListener(selectionListener);
  }

  /**
   * Adds feedback for each selected part and handles for the selection as a whole.
   */
  protected void addFeedbackAndHandles(List<? extends IContentPart<? extends Node>> selected) {
    if (selected.isEmpty()) {
      return;
    }
    for (IContentPart<? extends Node> part : selected) {
      addFeedback(part);
    }
    addHandles(new ArrayList<>(getSelectionModel().getSelectionUnmodifiable()));
  }

  protected void removeFeedbackAndHandles(List<? extends IContentPart<? extends Node>> deselected) {
    for (IContentPart<? extends Node> part : deselected) {
      removeFeedback(part);
    }
    clearHandles();
    List<IContentPart<? extends Node>> rest = new ArrayList<>(getSelectionModel().getSelectionUnmodifiable());
    rest.removeAll(deselected);
    if (!rest.isEmpty() && isActive()) {
      addHandles(rest);
    }
  }
}
