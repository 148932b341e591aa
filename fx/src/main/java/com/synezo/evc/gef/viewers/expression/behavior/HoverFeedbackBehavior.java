/*
 * Shows hover feedback and handles on the content part of the item held by the
 * ExpressionItemModel, but only while the requested tool is SELECTION_TOOL2. activePart remembers
 * the decorated part so its active-state listener can move to the next part. When that part
 * becomes inactive, its feedback and handles are dropped. Any change of the
 * SelectedExpressionHolder item clears the hover decoration by updating with a null item. Feedback
 * parts come from the factory under HOVER_FACTORY_KEY, and handle parts from a separately keyed
 * factory.
 */
package com.synezo.evc.gef.viewers.expression.behavior;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionItemModel;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import javafx.beans.value.ChangeListener;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class HoverFeedbackBehavior extends AbstractBehavior {

    public static final String HOVER_FACTORY_KEY = "EXPRESSION_HOVER_PART_FACTORY";

    /**
     * Hover changes under other tools are ignored, so the last decoration stays until the next
     * update.
     */
    private ChangeListener<AbstractExpressionItem> hoverItemListener = (value, oldItem, newItem) -> {
        if (isTargetMode(getEditorModel().getRequestedTool()))
            updateFeedbackForItem(oldItem, newItem);
    };

    /**
     * The part that is currently decorated and observed by activeListener. It is null when the
     * lookup found no part.
     */
    private IContentPart activePart;

    private ChangeListener<AbstractExpressionItem> selectedItemListener = (value, oldItem, newItem) -> {
        // Runs under any tool, so selecting an item clears the hover decoration even outside
        // SELECTION_TOOL2.
        updateFeedbackForItem(oldItem, null);
    };

    /**
     * Subclasses can override this to enable hover feedback under another tool.
     */
    protected boolean isTargetMode(ToolType mode) {
        return mode.equals(ExpressionTool.SELECTION_TOOL2);
    }

    protected void updateFeedbackForItem(AbstractExpressionItem oldItem, AbstractExpressionItem newItem) {
        // Everything is cleared before the lookup, so an item with no content part ends with no
        // decoration and activePart set to null.
        clearFeedback();
        clearHandles();
        IContentPart part = activePart;
        if (part != null) {
            // The listener is detached from the old part first, so a later deactivation of that
            // part cannot clear the new part's feedback.
            part.activeProperty().removeListener(activeListener);
        }
        part = getAdaptable().getViewer().getContentPartMap().get(newItem);
        activePart = part;
        if (part != null) {
            addFeedback((ExpressionContentPart) part);
            addHandles((ExpressionContentPart) part);
            part.activeProperty().addListener(activeListener);
        }
    }

    protected ExpressionItemModel getHoverModel() {
        return ((ExpressionViewer) getHost().getRoot().getViewer()).getAdapter(ExpressionItemModel.class);
    }

    protected ToolStateModel getEditorModel() {
        return ((ExpressionViewer) getHost().getRoot().getViewer()).getToolStateModel();
    }


    protected SelectedExpressionHolder getExpressionModel() {
        return ((ExpressionViewer) getHost().getRoot().getViewer()).getAdapter(SelectedExpressionHolder.class);
    }

    @Override
    protected void doActivate() {
        ExpressionItemModel hoverModel = getHoverModel();
        SelectedExpressionHolder expressionModel = getExpressionModel();
        hoverModel.itemProperty().addListener(hoverItemListener);
        expressionModel.itemProperty().addListener(selectedItemListener);
    }

    @Override
    protected void doDeactivate() {
        getHoverModel().itemProperty().removeListener(hoverItemListener);
        getExpressionModel().itemProperty().removeListener(selectedItemListener);
        super.doDeactivate();
    }

    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        return getFeedbackPartFactory(viewer, HOVER_FACTORY_KEY);
    }

    @Override
    protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {
        // Handle parts use the factory registered under this literal key, while feedback uses
        // HOVER_FACTORY_KEY.
        return getHandlePartFactory(viewer, "EXPRESSION_HANDLE_PART_FACTORY");
    }

    // Drops the hover feedback once the hovered part is deactivated.
    private ChangeListener<Boolean> activeListener = (value, oldValue, newValue) -> {
        // Only the change to inactive clears anything. activePart and the listener stay in place
        // until the next update.
        if (!newValue) {
            clearFeedback();
            clearHandles();
        }
    };

}
