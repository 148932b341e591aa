package com.synezo.prototyper.api.ui.event;

import java.util.List;

/**
 * A very basic interface to handle any prototype function, as they all have a
 * type and a list of arguments.
 */
public interface IFunction extends IExpression {
	/**
	 * @return mased type of this function
	 */
	FunctionType getApiFunctionType();

	/**
	 * @return list of all its parameters
	 */
	List<IExpression> getApiParameters();
}
