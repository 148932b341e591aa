/*
 * Shows a delete function as a ParameterVisual sized by its argument count, with the FDelete
 * target business object as the model; child placement is inherited from FunctionPart.
 */
package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.gef.viewers.expression.visuals.ParameterListVisual;
import com.synezo.evc.gef.viewers.expression.visuals.ParameterVisual;
import com.synezo.evc.model.businessLogic.functions.FDelete;

public class DeleteFunctionPart extends FunctionPart {
    @Override
    protected ParameterListVisual doCreateVisual() {
        ParameterVisual visual = new ParameterVisual(getStyleClasses(), getFunctionItem().getArgumentCount());
        visual.setModel(((FDelete) (Object) getFunctionItem()).getTargetBusinessObject());
        return visual;
    }
}
