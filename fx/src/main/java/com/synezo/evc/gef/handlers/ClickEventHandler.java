/*
 * Extends GEF's click handler with a method taking the clicked mouse event.
 */
package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

public interface ClickEventHandler extends IOnClickHandler {

    void handleClickEvent(MouseEvent mouseEvent);
}
