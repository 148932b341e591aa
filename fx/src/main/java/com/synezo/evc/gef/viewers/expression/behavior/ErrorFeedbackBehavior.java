/*
 * Shows error feedback on the content part of the item held by the ExpressionItemHolder. It drops
 * that feedback when the focus model's primary part changes or when the SelectedExpressionHolder
 * item changes. Both of those paths also set the holder's item to null. If an item was held, that
 * fires the first listener again with null, so showErrorFeedback only clears and adds nothing. All
 * three models are looked up as adapters of the root viewer, and feedback parts come from the
 * factory bound under ERROR_FACTORY_KEY.
 */
package com.synezo.evc.gef.viewers.expression.behavior;

import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionItemHolder;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ErrorFeedbackBehavior extends AbstractBehavior {

    public static final String ERROR_FACTORY_KEY = "EXPRESSION_ERROR_PART_FACTORY";

    /**
     * The listeners are kept in fields so doDeactivate can remove the same instances that
     * doActivate added.
     */
    private ChangeListener<AbstractExpressionItem> selectedItemListener = (value, oldItem, newItem) -> showErrorFeedback(newItem);

    private ChangeListener<IVisualPart<? extends Node>> focusedPartListener = (value, oldPart, newPart) -> onPartChanged(newPart);

    private ChangeListener<AbstractExpressionItem> hoveredItemListener = (value, oldItem, newItem) -> onHoverCleared(newItem);

    private void showErrorFeedback(AbstractExpressionItem item) {
        // Clearing first means that selecting item A and then item B leaves feedback only on B's
        // part.
        clearFeedback();
        if (item != null) {
            // An item with no content part in the viewer gets no feedback. A part that is found
            // must be an ExpressionContentPart for the cast below.
            IContentPart part = getAdaptable().getViewer().getContentPartMap().get(item);
            if (part != null) {
                addFeedback((ExpressionContentPart) part);
            }
        }
    }

    private void onPartChanged(IVisualPart<? extends Node> part) {
        clearFeedback();
        // Setting null fires selectedItemListener only if an item was held, and that call again
        // just clears.
        getSelectionModel().itemProperty().set(null);
    }

    private void onHoverCleared(AbstractExpressionItem item) {
        clearFeedback();
        getSelectionModel().itemProperty().set(null);
    }

    protected ExpressionItemHolder getSelectionModel() {
        // Each call resolves the adapter again from the host's root viewer. doDeactivate only
        // detaches the listeners if these getters return the same models as at activation.
        return ((ExpressionViewer) getHost().getRoot().getViewer()).getAdapter(ExpressionItemHolder.class);
    }

    protected DualPartModel getFocusModel() {
        return ((ExpressionViewer) getHost().getRoot().getViewer()).getAdapter(DualPartModel.class);
    }

    protected SelectedExpressionHolder getExpressionModel() {
        return ((ExpressionViewer) getHost().getRoot().getViewer()).getAdapter(SelectedExpressionHolder.class);
    }

    @Override
    protected void doActivate() {
        ExpressionItemHolder selectionModel = getSelectionModel();
        DualPartModel focusModel = getFocusModel();
        SelectedExpressionHolder expressionModel = getExpressionModel();

        selectionModel.itemProperty().addListener(selectedItemListener);
        focusModel.primaryPartProperty().addListener(focusedPartListener);
        expressionModel.itemProperty().addListener(hoveredItemListener);

    }

    @Override
    protected void doDeactivate() {
        getSelectionModel().itemProperty().removeListener(selectedItemListener);
        getFocusModel().primaryPartProperty().removeListener(focusedPartListener);
        getExpressionModel().itemProperty().removeListener(hoveredItemListener);
    }

    @Override
    protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
        // Uses the feedback factory registered in the viewer under ERROR_FACTORY_KEY instead of
        // the default one.
        return getFeedbackPartFactory(viewer, ERROR_FACTORY_KEY);
    }

}
