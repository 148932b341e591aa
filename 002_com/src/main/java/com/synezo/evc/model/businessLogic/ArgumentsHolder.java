package com.synezo.evc.model.businessLogic;

import java.util.List;

/**
 * An expression that holds its arguments as a list, in the order they were given.
 */
public interface ArgumentsHolder {

	public List<AbstractExpressionItem> getArguments();
}
