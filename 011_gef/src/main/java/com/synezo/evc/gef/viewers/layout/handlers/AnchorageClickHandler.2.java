package com.synezo.evc.gef.viewers.layout.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * Accepts clicks but ignores them; drag behaviour comes from the parent class.
 */
public class AnchorageClickHandler extends AnchorageDragHandler implements IOnClickHandler {

    @Override
    public void click(MouseEvent event) {
        // Do nothing. Subclasses may override.
    }
}
