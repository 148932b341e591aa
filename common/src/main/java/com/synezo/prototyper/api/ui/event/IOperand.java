package com.synezo.prototyper.api.ui.event;

/**
 * A basic interface with an embedded method to retrieve their IDs.
 */
public interface IOperand extends IExpression {
	/**
	 * @return this operand id as a string
	 */
	String getApiId();
}
