/*
 * Behaves like FGetValue over a single attribute reference but reports the FGETSELECTEDVALUE
 * function type.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.IOperand;

public class FGetSelectedValue extends FGetValue {
    public FGetSelectedValue(IOperand attributeRef) {
        super(attributeRef);
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FGETSELECTEDVALUE;
    }
}
