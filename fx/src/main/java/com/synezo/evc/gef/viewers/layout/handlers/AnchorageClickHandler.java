package com.synezo.evc.gef.viewers.layout.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * Anchorage drag handler that also accepts clicks without acting on them.
 */
public class AnchorageClickHandler extends AnchorageDragHandler implements IOnClickHandler {


    /**
     * Clicks are taken here with no effect; dragging comes from the superclass.
     */
    @Override
    public void click(MouseEvent event) {
        // Do nothing. Subclasses may override.
    }
}
