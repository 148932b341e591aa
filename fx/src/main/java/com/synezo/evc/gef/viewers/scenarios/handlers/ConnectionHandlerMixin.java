/*
 * Default helpers for handlers that pick the layout part under the pointer and make a part the
 * primary part of a DualPartModel.
 */
package com.synezo.evc.gef.viewers.scenarios.handlers;

import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Helper methods for picking parts and setting the primary part of a selection model.
 */
public interface ConnectionHandlerMixin {

    default LayoutPart<? extends Node> pickPart(MouseEvent e) {
        // Delegates the hit test to LayoutPartUtils, relative to the implementing handler's host.
        return LayoutPartUtils.findPartAt(e, this.getHost());
    }

    default void resetHandler() {
        // Does nothing by default
    }

    default void applySelection(DualPartModel feedbackModel, IVisualPart<? extends Node> target) {
        feedbackModel.setPrimaryPart(target);
    }

    default void selectPart(IVisualPart<? extends Node> targetPart) {
        // Same effect as applySelection, but takes the model from getSelectionModel.
        DualPartModel feedbackModel = this.getSelectionModel();
        feedbackModel.setPrimaryPart(targetPart);
    }

    IVisualPart<? extends Node> getHost();

    DualPartModel getSelectionModel();
}
