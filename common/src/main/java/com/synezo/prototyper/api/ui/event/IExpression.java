package com.synezo.prototyper.api.ui.event;

/**
 * The interface that defines an expression that an event use in a block's
 * condition. Can be an operand or a function with parameters which are
 * expressions too.
 */
public interface IExpression {
}
