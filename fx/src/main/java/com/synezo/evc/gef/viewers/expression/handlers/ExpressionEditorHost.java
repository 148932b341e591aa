package com.synezo.evc.gef.viewers.expression.handlers;

/**
 * The dialog that hosts the expression viewer while an expression is edited.
 */
public interface ExpressionEditorHost {

    /**
     * Hides the preview popup of the item being dragged into the viewer.
     */
    void hideTooltip();
}
