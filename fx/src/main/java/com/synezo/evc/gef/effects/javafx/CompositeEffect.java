package com.synezo.evc.gef.effects.javafx;

import javafx.scene.effect.InnerShadow;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The inner shadow of an element's look, drawn in the viewer that shows the element. Its spread
 * is the inner shadow's choke: the part of the radius drawn at full shadow colour.
 */
public class CompositeEffect extends InnerShadow {

    private IViewer viewer;

    public void setSpread(double spread) {
        setChoke(spread);
    }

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
