package com.synezo.evc.gef.viewers.expression;

import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;

/**
 * Viewer of the expression builder: a layout viewer whose canvas scrolls the expression row
 * horizontally only, with no guide rulers.
 */
public class ExpressionViewer extends LayoutViewer {

    @Override
    public ExpressionScrollPane getCanvas() {
        if (layoutCanvas == null) {
            layoutCanvas = new ExpressionScrollPane();
        }
        return (ExpressionScrollPane) layoutCanvas;
    }

    @Override
    protected void installOverlays() {
    }

    /**
     * Lays the canvas out at once, so that the widths of the expression visuals are current.
     */
    public void updateLayout() {
        getCanvas().layout();
    }

    public SelectedExpressionHolder getSelectedExpressionHolder() {
        return getAdapter(SelectedExpressionHolder.class);
    }
}
