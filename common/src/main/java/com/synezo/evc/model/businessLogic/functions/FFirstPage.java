/*
 * Takes a data view, sets its instances-per-page value to 0 and yields no value. Argument handling
 * comes from the inherited FPaginationData type; this class adds the computation and its
 * expression forms.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FFirstPage extends FPaginationData {
    public FFirstPage(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FFirstPage(AbstractFunction parent) {
        this.parent = parent;
    }

    /**
     * The first argument is cast to AbstractDataView with no check, so any other type throws
     * ClassCastException. The result is always null, in line with the null return type.
     */
    @Override
    protected Object compute(List<Object> arguments) {
        AbstractDataView dataView = (AbstractDataView)arguments.get(0);
        dataView.setInstancesPerPage(0);
        return null;
    }

    @Override
    protected AbstractFunction copy() {
        return new FFirstPage(this.parent);
    }

    @Override
    public String getFunctionName() {
        return "FirstPage";
    }

    /**
     * The display name is the same as the function name, "FirstPage".
     */
    @Override
    public String getName() {
        return this.getFunctionName();
    }

    @Override
    public Object getReturnType() {
        return null;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FFIRSTPAGE;
    }

    /**
     * Written with its single argument, the data view.
     */
    @Override
    public String toExpressionString() {
        return "firstPage(" + this.arguments.get(0).toExpressionString() + ")";
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{this.getFunctionType(), AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
