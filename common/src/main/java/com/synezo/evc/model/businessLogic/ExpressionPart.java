package com.synezo.evc.model.businessLogic;

/**
 * An item the expression viewer shows inside an expression that is neither one of its values nor
 * one of its functions: a placeholder, the entry that adds an argument, a function's header.
 */
public interface ExpressionPart {
}
