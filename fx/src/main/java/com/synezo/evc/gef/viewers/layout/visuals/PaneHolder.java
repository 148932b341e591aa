/*
 * The base for stacked visuals that expose a content pane, which subclasses create and assign.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.layout.Pane;

public abstract class PaneHolder extends PeerStackPane {

    protected Pane content;

    public Pane getContent() {
        return content;
    }
}
