package com.synezo.evc.gef.handlers;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * The interaction handler that places the dragged product on its target part.
 */
public interface MoveHandler extends InteractionHandler {

    /**
     * The part the product is dropped in, or null.
     */
    IVisualPart<? extends Node> getTargetPart();

    /**
     * Whether the multi-selection modifier is held, so the drop adds to the selection.
     */
    void setMultiSelect(boolean multiSelect);
}
