/*
 * Under CREATION_TOOL2, each change of the focus model's primary part undims the previous part's
 * visual and dims the new one if it qualifies. EmptyValuePart, FunctionExpressionPart and
 * PlaceholderPart instances always qualify. A content part holding an AbstractValue qualifies only
 * when the SelectedExpressionHolder item is also an AbstractValue. Every visual touched must be a
 * PlaceholderSlotVisual.
 */
package com.synezo.evc.gef.viewers.expression.behavior;

import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.parts.FunctionExpressionPart;
import com.synezo.evc.gef.viewers.expression.parts.PlaceholderPart;
import com.synezo.evc.gef.viewers.expression.parts.values.EmptyValuePart;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.model.businessLogic.AbstractValue;

import javafx.beans.value.ChangeListener;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class ValueHighlightBehavior extends AbstractBehavior {

    private ChangeListener<IVisualPart> visualPartListener = (value, oldPart, newPart) -> {
        // Changes under other tools are skipped entirely, including undimming the old part.
        if (isTargetMode(getEditorModel().getRequestedTool()))
            updateHighlight(oldPart, newPart);
    };

    protected boolean isTargetMode(ToolType mode) {
        return mode.equals(ExpressionTool.CREATION_TOOL2);
    }

    // Value parts are only highlighted when the selected expression item is itself a value.
    private void updateHighlight(IVisualPart oldPart, IVisualPart newPart) {
        if (oldPart != null) {
            ((PlaceholderSlotVisual) oldPart.getVisual()).setDimmed(false);
        }
        // Branch order matters: an EmptyValuePart is dimmed before the value check runs, so it is
        // dimmed whatever item is selected.
        if (newPart instanceof EmptyValuePart) {
            ((PlaceholderSlotVisual) newPart.getVisual()).setDimmed(true);
        } else if (newPart instanceof FunctionExpressionPart || newPart instanceof PlaceholderPart) {
            ((PlaceholderSlotVisual) newPart.getVisual()).setDimmed(true);
        } else if (newPart instanceof IContentPart
                && ((IContentPart) newPart).getContent() instanceof AbstractValue
                && getExpressionModel().itemProperty().get() instanceof AbstractValue) {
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


    protected SelectedExpressionHolder getExpressionModel() {
        // This getter uses the viewer's getSelectedExpressionHolder rather than an adapter lookup.
        return ((ExpressionViewer) getHost().getRoot()
                .getViewer()).getSelectedExpressionHolder();
    }
}
