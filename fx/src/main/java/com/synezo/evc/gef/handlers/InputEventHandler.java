/*
 * GEF handler receiving any JavaFX input event through a single method.
 */
package com.synezo.evc.gef.handlers;

import javafx.scene.input.InputEvent;

import org.eclipse.gef.mvc.fx.handlers.IHandler;

public interface InputEventHandler extends IHandler {
    void handleInputEvent(InputEvent event);
}
