/*
 * Selects pen handles on click, together with their owner elements. click adds the handle when
 * Shift is down or replaces the selection otherwise, and stores the event. handleClickEvent later
 * uses that stored event, when neither event was consumed, to take an already selected handle out
 * with Shift or to make it the only selected one.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.handlers.ClickEventHandler;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Changes selection state based on triggered mouse events.
 */
public class LayoutSelectionHandler extends AbstractHandler implements ClickEventHandler {

  /**
   * Last event seen by click, read by handleClickEvent to tell whether click already handled this
   * press.
   */
  MouseEvent lastEvent;

  @Override
  public void click(MouseEvent e) {
    PartSelectionModel partsModel = getPart().getOwnerPart().getViewer().getAdapter(PartSelectionModel.class);
    ElementSelectionModel elementsModel = getPart().getOwnerPart().getViewer().getAdapter(ElementSelectionModel.class);
    lastEvent = e;

    if (partsModel == null || elementsModel == null) {
      return;
    }

    // An already selected handle returns without consuming, leaving lastEvent unconsumed so
    // handleClickEvent can deselect it or narrow the selection.
    if (partsModel.isSelected(getPart())) {
      return;
    }

    // Check whether to add or replace selection.
    if (isMultiSelect(e)) {
      partsModel.addPart(getPart());

      // The owner element is added only once, so several handles of one owner do not duplicate it.
      if (!elementsModel.getSelectedElements().contains(getPart().getOwnerPart().getModel())) {
        elementsModel.getSelectedElements().add(getPart().getOwnerPart().getModel());
      }
    } else {
      partsModel.select(getPart());
      elementsModel.getSelectedElements().setAll(getPart().getOwnerPart().getModel());
    }

    e.consume();
  }

  @Override
  public void handleClickEvent(MouseEvent event) {
    PartSelectionModel partsModel = getPart().getOwnerPart().getViewer().getAdapter(PartSelectionModel.class);

    if (partsModel == null) {
      return;
    }

    boolean selected = partsModel.isSelected(getPart());
    boolean multiselect = isMultiSelect(event);

    // Only already selected handles change here, and only after click has run at least once.
    if (!selected || lastEvent == null) {
      return;
    }

    if (!lastEvent.isConsumed() && !event.isConsumed()) {
      if (multiselect) {
        partsModel.deselect(getPart());
      } else if (selected) {
        partsModel.select(getPart());
      }
    }
  }

  public PenHandlePart getPart() {
    return (PenHandlePart) super.getHost();
  }

  /**
   * Return whether to make multiselection based on this mouse event.
   */
  protected boolean isMultiSelect(MouseEvent e) {
    return e.isShiftDown();
  }

  @Override
  public IVisualPart getHost() {
    return getPart();
  }
}
