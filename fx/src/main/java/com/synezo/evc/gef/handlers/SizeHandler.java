package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;

/**
 * The interaction handler that sizes the dragged product, also while the drag is outside the
 * canvas.
 */
public interface SizeHandler extends InteractionHandler {

    boolean isEnabled();

    void dragOutsideCanvas(MouseEvent event, Dimension position);
}
