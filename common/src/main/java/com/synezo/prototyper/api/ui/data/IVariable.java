package com.synezo.prototyper.api.ui.data;

import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * Variables are used to store values that can change in the prototype whan an
 * event is fired.
 * 
 * <p>
 * They are auto-casted to text or number. When a variable is used, a data
 * master with the same name will be created with the fields that the variable
 * has.
 */
public interface IVariable extends IOperand, ITarget {
	/**
	 * Gets the default value the variable has before any event modifies it.
	 *
	 * @return a string representation of its default value
	 */
	String getApiDefaultValue();
}
