package com.synezo.prototyper.api.ui.event;

/**
 * Each of the possible elements of an expression
 */
public interface IMutablePropertyOperand extends IOperand {

	/**
	 * ONLY USED FOR Drop Operation
	 * @return Target of transformation
	 */
	ITarget getApiTarget();

	
	/**
	 * Type of mutable field we want.
	 * @return the mutable property to be operated on
	 */
	MutablePropertyType getApiMutablePropertyType();

	/**
	 * Redeclared from IOperand with the same signature, and it adds no behaviour.
	 */
	@Override
	String getApiId();
}
