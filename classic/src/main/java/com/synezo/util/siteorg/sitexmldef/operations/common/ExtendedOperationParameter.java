package com.synezo.util.siteorg.sitexmldef.operations.common;

import java.util.List;

/**
 * Groups a check parameter with its child parameters. Both fields stay null until set, and the
 * getters return the stored references themselves.
 */
public class ExtendedOperationParameter extends OperationParameter {

    OperationParameter checkParameter;

    List<OperationParameter> childParameters;

    /**
     * @return the childParameters
     */
    public List<OperationParameter> getChildParameters() {
        return childParameters;
    }

    /**
     * @param childParameters
     *            the childParameters to set
     */
    public void setChildParameters(List<OperationParameter> childParameters) {
        this.childParameters = childParameters;
    }

    /**
     * @return the checkParameter
     */
    public OperationParameter getCheckParameter() {
        return checkParameter;
    }

    /**
     * @param checkParameter
     *            the checkParameter to set
     */
    public void setCheckParameter(OperationParameter checkParameter) {
        this.checkParameter = checkParameter;
    }

}
