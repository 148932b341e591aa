package com.synezo.evc.gef.viewers.expression.models;

/**
 * Tool state of the expression viewer. It starts with the expression selection tool requested, which
 * is also the tool it returns to.
 */
public class ExpressionModel extends ExpressionModelBase {

    public ExpressionModel() {
        setDefaultTool(ExpressionTool.SELECTION_TOOL2);
        setRequestedTool(ExpressionTool.SELECTION_TOOL2);
    }
}
