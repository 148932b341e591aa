/*
 * Extends an operation parameter with a separate toggle parameter and a list of sub-parameters
 * grouped under it; both are stored and returned as given.
 */
package com.synezo.util.siteorg.sitexmldef.operations.common;

import java.util.List;

public class ExtendedOperationParameter extends OperationParameter {

	/**
	 * Kept apart from the inherited value fields of this object.
	 */
	OperationParameter toggleParameter;
	List<OperationParameter> subParameters;

	public List<OperationParameter> getSubParameters() {
		return subParameters;
	}

	public void setSubParameters(List<OperationParameter> subParameters) {
		this.subParameters = subParameters;
	}

	public OperationParameter getToggleParameter() {
		return toggleParameter;
	}

	public void setToggleParameter(OperationParameter toggleParameter) {
		this.toggleParameter = toggleParameter;
	}

}
