/*
 * Adjusts placeholders in the host's first child, which must be an ExpressionRowPart, by passing a
 * list of placeholder types to its shiftScroll. When the requested tool switches to
 * SELECTION_TOOL2, it passes an empty list. While CREATION_TOOL2 is requested, each change of the
 * SelectedExpressionHolder item passes a single BEFORE or AFTER type, chosen by the item's kind.
 * Both listeners are attached in doActivate and removed in doDeactivate.
 */
package com.synezo.evc.gef.viewers.expression.behavior;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRowPart;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.functions.IExpressionFunction;
import com.synezo.evc.model.businessLogic.functions.IExpressionOperands;

import java.util.ArrayList;
import java.util.Arrays;

import javafx.beans.value.ChangeListener;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

public class ExpressionPlaceholderBehavior extends AbstractBehavior {

    private ChangeListener<ToolType> modeListener = (value, oldMode, newMode) -> onModeChanged(oldMode, newMode);
    private ChangeListener<AbstractExpressionItem> itemListener = (value, oldItem, newItem) -> onItemChanged(oldItem, newItem);


    private void onModeChanged(ToolType oldMode, ToolType newMode) {
        // The size check skips the call when the host has no children yet.
        if (newMode.equals(ExpressionTool.SELECTION_TOOL2) && getAdaptable().getChildrenUnmodifiable().size() > 0) {
            ((ExpressionRowPart)
                    getAdaptable().getChildrenUnmodifiable().get(0)).shiftScroll(new ArrayList<>());
        }
    }

    // In creation mode, functions get a placeholder before them and operands one after them.
    private void onItemChanged(AbstractExpressionItem oldItem, AbstractExpressionItem newItem) {
        // The tool is read when the item changes, so item changes under any other tool leave the
        // row as it is.
        if (getEditorModel().requestedToolProperty().get().equals(ExpressionTool.CREATION_TOOL2)) {
            // An item that implements both interfaces gets BEFORE because the function check runs
            // first. Null and other items change nothing. On this path the host must already have
            // a first child.
            if (newItem instanceof IExpressionFunction) {
                ((ExpressionRowPart)
                        getAdaptable().getChildrenUnmodifiable().get(0)).shiftScroll(Arrays.asList(PlaceholderVisual.PlaceholderType.BEFORE));
            } else if (newItem instanceof IExpressionOperands) {
                ((ExpressionRowPart)
                        getAdaptable().getChildrenUnmodifiable().get(0)).shiftScroll(Arrays.asList(PlaceholderVisual.PlaceholderType.AFTER));
            }
        }
    }

    @Override
    protected void doActivate() {
        ToolStateModel editorModel = getEditorModel();
        SelectedExpressionHolder expressionModel = getExpressionModel();
        editorModel.requestedToolProperty().addListener(modeListener);
        expressionModel.itemProperty().addListener(itemListener);
    }

    @Override
    protected void doDeactivate() {
        getEditorModel().requestedToolProperty().removeListener(modeListener);
        getExpressionModel().itemProperty().removeListener(itemListener);
    }

    protected SelectedExpressionHolder getExpressionModel() {
        // Resolved again on each call from the root viewer. doDeactivate removes the listeners
        // from whatever model this returns at that time.
        return ((ExpressionViewer) getHost().getRoot()
                .getViewer())
                .getAdapter(SelectedExpressionHolder.class);
    }


    protected ToolStateModel getEditorModel() {
        // The tool model comes from the viewer's own getter, not from an adapter lookup.
        return ((ExpressionViewer) getHost().getRoot()
                .getViewer()).getToolStateModel();
    }
}
