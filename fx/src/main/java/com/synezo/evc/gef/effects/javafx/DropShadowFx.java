package com.synezo.evc.gef.effects.javafx;

import javafx.scene.effect.DropShadow;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The drop shadow of an element's look, drawn in the viewer that shows the element.
 */
public class DropShadowFx extends DropShadow {

    private IViewer viewer;

    public void setViewer(IViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Lets go of the viewer once the effect is taken off its node.
     */
    public void dispose() {
        viewer = null;
    }
}
