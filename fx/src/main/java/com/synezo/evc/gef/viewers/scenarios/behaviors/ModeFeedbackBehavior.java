package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionHoverFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Under the connection tool, shows hover feedback on the hovered element that a connection can
 * start or end at. Any other tool clears it.
 */
public class ModeFeedbackBehavior extends SelectionHoverFeedbackBehavior {

    @Override
    protected boolean isHoverEnabled(ToolType mode) {
        return ToolType.CONNECTION_TOOL.equals(mode);
    }

    @Override
    protected void onHoverChanged(IVisualPart<? extends Node> oldHost, IVisualPart<? extends Node> newHost) {
        clearFeedback();
        // Only unlocked elements can be joined by a connection.
        if (newHost instanceof ConnectionRefreshable && newHost instanceof LayoutPart
                && !((LayoutPart<?>) newHost).getTargetTransform().isLocked()) {
            addFeedback(newHost);
        }
    }
}
