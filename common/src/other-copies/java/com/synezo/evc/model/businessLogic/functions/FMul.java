package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FMaths;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * @see FMaths
 */
public class FMul extends FMaths {


    public FMul(AbstractFunction parent, List<AbstractExpressionItem> params) {
        this.parent = parent;
        int i = 0;
        for (AbstractExpressionItem item : params) {
            addParameter(i, item);
            i++;
        }
    }

    public FMul(AbstractFunction parent) {
        this.parent = parent;
    }

    public AbstractFunction getFunctionClone() {
        return new FMul(this.parent);
    }

    // Metodo de la Interfaz
    public String getId() {
        return null;
    }

    @Override
    protected Object execOperation(List<Object> params) {
        return ((((Float) params.get(0)).floatValue()) * ((Float) params.get(1)).floatValue());
    }

    @Override
    public String getFunctionName() {
        return "Multiply";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FMUL;
    }

    @Override
    public String getDescription() {
        return new StringBuilder().append("(").append(vParameters.get(0).getDescription()).append(" ").append("*").append(" ")
                .append(vParameters.get(1).getDescription()).append(")").toString();
    }

}
