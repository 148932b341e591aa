/*
 * Shows hover feedback, under the selection and direct selection tools, on the connection under
 * the pointer unless that connection's model is already selected, and removes it when the hover
 * moves elsewhere.
 */
package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionHoverFeedbackBehavior;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Under the selection tools, shows hover feedback on the hovered connection while it is not
 * selected.
 */
public class ConnectionFeedbackBehavior extends SelectionHoverFeedbackBehavior {

    @Override
    protected boolean isHoverEnabled(ToolType mode) {
        // Any other tool, or a null mode, gives false, since equals is called on the constants.
        return ToolType.SELECTION_TOOL.equals(mode) || ToolType.DIRECT_SELECTION_TOOL.equals(mode);
    }

    @Override
    protected void onHoverChanged(IVisualPart<? extends Node> oldHost, IVisualPart<? extends Node> newHost) {
        // Old feedback is cleared first, so moving onto a part that is not a connection, or onto
        // nothing, leaves none.
        clearFeedback();
        if (newHost instanceof ConnectionPart) {
            ElementSelectionModel selectionModel = newHost.getViewer().getAdapter(ElementSelectionModel.class);
            // Without a selection model, every hovered connection gets feedback.
            if (selectionModel == null
                    || !selectionModel.getSelectedElements().contains(((ConnectionPart) newHost).getModel())) {
                addFeedback(newHost);
            }
        }
    }
}
