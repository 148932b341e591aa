package com.synezo.evc.gef.viewers.expression.managers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;

/**
 * Singleton over the expression viewer's selection.
 */
public class ExpressionManager {

    private static ExpressionManager INSTANCE = new ExpressionManager();

    private ExpressionManager() {
    }

    public static ExpressionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the item and context held as selected in the expression viewer, when it exists.
     */
    public void clearSelection() {
        ExpressionViewer viewer = GefContext.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer());
        if (viewer != null && viewer.getSelectedExpressionHolder() != null) {
            viewer.getSelectedExpressionHolder().clear();
        }
    }
}
