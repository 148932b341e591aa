/*
 * While the requested tool is MOVE_TOOL, changes of the focus model's primary part call
 * setDimmed(false) on the previous part's visual and setDimmed(true) on the new one. Both visuals
 * must be PlaceholderSlotVisual instances.
 */
package com.synezo.evc.gef.viewers.expression.behavior;

import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;

import javafx.beans.value.ChangeListener;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ModeHighlightBehavior extends AbstractBehavior {

    private ChangeListener<IVisualPart> visualPartListener = (value, oldPart, newPart) -> {
        // The tool is checked at the moment the part changes. A part dimmed under MOVE_TOOL stays
        // dimmed until a later change happens under MOVE_TOOL.
        if (isTargetMode(getEditorModel().getRequestedTool()))
            updateHighlight(oldPart, newPart);
    };

    protected boolean isTargetMode(ToolType mode) {
        return mode.equals(ExpressionTool.MOVE_TOOL);
    }

    private void updateHighlight(IVisualPart oldPart, IVisualPart newPart) {
        // The null checks cover the first focus, which has no old part, and focus being cleared,
        // which has no new part.
        if (oldPart != null) {
            ((PlaceholderSlotVisual) oldPart.getVisual()).setDimmed(false);
        }
        if (newPart != null) {
            ((PlaceholderSlotVisual) newPart.getVisual()).setDimmed(true);
        }
    }

    @Override
    protected void doActivate() {
        getFocusModel().primaryPartProperty().addListener(visualPartListener);
    }

    @Override
    protected void doDeactivate() {
        getFocusModel().primaryPartProperty().removeListener(visualPartListener);
    }

    protected DualPartModel getFocusModel() {
        return ((ExpressionViewer) getHost().getRoot()
                .getViewer())
                .getAdapter(DualPartModel.class);
    }

    protected ToolStateModel getEditorModel() {
        return ((ExpressionViewer) getHost().getRoot()
                .getViewer()).getToolStateModel();
    }
}
