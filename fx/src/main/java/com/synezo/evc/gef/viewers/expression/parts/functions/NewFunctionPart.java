/*
 * Shows a new-object function as a LabeledParameterVisual sized by its argument count, with the
 * FNew target business object as the model; child placement is inherited from FunctionPart.
 */
package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.gef.viewers.expression.visuals.LabeledParameterVisual;
import com.synezo.evc.gef.viewers.expression.visuals.ParameterListVisual;
import com.synezo.evc.model.businessLogic.functions.FNew;

public class NewFunctionPart extends FunctionPart {
    @Override
    protected ParameterListVisual doCreateVisual() {
        LabeledParameterVisual visual = new LabeledParameterVisual(getStyleClasses(), getFunctionItem().getArgumentCount());
        visual.setModel(((FNew) (Object) getFunctionItem()).getTargetBusinessObject());
        return visual;
    }
}
