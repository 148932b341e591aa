/*
 * GEF handler for mouse presses; implementers must handle presses, while releases are ignored
 * unless handleRelease is overridden.
 */
package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IHandler;

public interface PressReleaseHandler extends IHandler {

    public void handlePress(MouseEvent e);

    default public void handleRelease(MouseEvent e) {

        // Do nothing by default.
    }
}
