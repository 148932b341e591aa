/*
 * Shows a modify function as a MultiParameterVisual sized by its argument count, with the FModify
 * target business object as the model; child placement is inherited from FunctionPart.
 */
package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.gef.viewers.expression.visuals.MultiParameterVisual;
import com.synezo.evc.gef.viewers.expression.visuals.ParameterListVisual;
import com.synezo.evc.model.businessLogic.functions.FModify;

public class ModifyFunctionPart extends FunctionPart {
    @Override
    protected ParameterListVisual doCreateVisual() {
        MultiParameterVisual visual = new MultiParameterVisual(getStyleClasses(), getFunctionItem().getArgumentCount());
        visual.setModel(((FModify) (Object) getFunctionItem()).getTargetBusinessObject());
        return visual;
    }
}
