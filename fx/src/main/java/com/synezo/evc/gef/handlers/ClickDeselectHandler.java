/*
 * Clears the element selection when a click completes on the host. click only sets a flag, and
 * handleClickEvent acts only if that flag is set, clearing it first so each armed click resets at
 * most once. After the reset it passes the event on to handleClick with the viewer and the host.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ClickDeselectHandler extends AbstractHandler implements ClickEventHandler, ClickCountHandlerMarker, SelectionClickHandler {
    private boolean pressed = false;

    @Override
    public void click(MouseEvent e) {
        pressed = true;
    }

    /**
     * A click count of 0 or 1 counts as single; a count of 2 or more returns false.
     */
    protected boolean isSingleClick(MouseEvent event) {
        if (event.getClickCount() <= 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleClickEvent(MouseEvent e) {
        if (!pressed) {
            return;
        }
        // The flag is cleared before any work, so a second handleClickEvent with no click in
        // between returns at the check above.
        pressed = false;
        // Deselects on a single click, or on any click made with a button other than the primary one. A
        // primary-button multi-click keeps the selection.
        if (isSingleClick(e) || e.getButton() != MouseButton.PRIMARY) {
            IVisualPart host = getHost();
            IViewer viewer = host.getRoot().getViewer();
            ElementSelectionModel selectionModel = viewer.getAdapter(ElementSelectionModel.class);
            // Without an ElementSelectionModel adapter the reset is skipped, but handleClick below
            // still runs.
            if (selectionModel != null) {
                selectionModel.reset();
                selectionModel.setSelectedItem((ModelElement) null);
            }
            handleClick(e, viewer, host);
        }

    }
}
