package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.model.businessLogic.ExpressionPart;

/**
 * The items a function part shows besides its arguments.
 */
public final class FunctionParts {

    private FunctionParts() {
    }

    /**
     * The header of a function: the shape with the function's name before its arguments.
     */
    public static class FunctionHeader implements ExpressionPart {
    }
}
