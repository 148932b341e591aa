package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.utils.MouseUtils;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Defines a default implementation for the click handling. Shows the context menu for the
 * selected elements on a context menu click, otherwise clears the selection.
 */
public interface SelectionClickHandler {

    /**
     * Context-menu clicks show the menu for the whole current selection, anchored at the clicked
     * visual. Any other click clears the selection, even on an element.
     */
    default public void handleClick(MouseEvent event, IViewer viewer, IVisualPart<?> visual) {
        if (MouseUtils.isContextMenuTrigger(event)) {
            ElementSelectionModel model = viewer.getAdapter(ElementSelectionModel.class);
            GefContext.getInstance().showContextMenu(model.getSelectedElements(), visual.getVisual(), event);
        } else {
            GefContext.getInstance().clearSelection();
        }
    }
}
