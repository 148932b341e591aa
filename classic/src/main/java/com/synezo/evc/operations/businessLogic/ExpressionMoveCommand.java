package com.synezo.evc.operations.businessLogic;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

/**
 * Moves an existing expression item onto a value of an expression: the item takes the place of
 * the target value and leaves an empty value where it stood (undone as a swap).
 */
public class ExpressionMoveCommand extends SwapExpressionCommand {

    /**
     * Constructor for ExpressionMoveCommand
     * @param target value the item is dropped on
     * @param item item moved onto the target
     */
    public ExpressionMoveCommand(AbstractExpressionItem target, AbstractExpressionItem item) {
        super(target, item);
    }

}
