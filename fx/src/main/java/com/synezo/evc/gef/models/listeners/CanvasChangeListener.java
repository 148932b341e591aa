package com.synezo.evc.gef.models.listeners;

import com.synezo.evc.model.actions.AbstractCanvas;

import javafx.beans.value.ChangeListener;

/**
 * Listener of a viewer's current canvas (CanvasModel): told the canvas shown before and after each
 * change.
 */
public interface CanvasChangeListener extends ChangeListener<AbstractCanvas> {
}
