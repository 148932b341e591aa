/*
 * GEF handler for mouse events; hover handling is optional and does nothing unless overridden.
 */
package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IHandler;

public interface MouseEventHandler extends IHandler {
    void handleMouseEvent(MouseEvent event);

    default void handleMouseHover(MouseEvent event) {

    }
}
