/*
 * Action-style function that acts on a data view: evaluating it lowers that view's
 * instances-per-page count by one and yields no value, and it renders as "previousPage(v)" or as
 * the matching token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FPreviousPage extends FPaginationData {


    public FPreviousPage(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i,  (elements.get(i)));
        }
    }

    /**
     * No constructor here fills placeholder operands, so operand 0 must be set before rendering or
     * evaluation.
     */
    public FPreviousPage(AbstractFunction element) {
        this.parent=element;
    }

    @Override
    protected Object evaluate(List<Object> operands) {
        // Operand 0 must be an AbstractDataView. The count only goes down while it is positive, so
        // 10 becomes 9 and 0 stays 0; nothing is returned either way.
        int currentInstancesPerPage=((AbstractDataView)operands.get(0)).getInstancesPerPage();
        if(currentInstancesPerPage>0)
            ((AbstractDataView)operands.get(0)).setInstancesPerPage(currentInstancesPerPage-1);
        return null;
    }



    @Override
    protected AbstractFunction copy() {
        return new FPreviousPage(this.parent);
    }

    @Override
    public String getLabel() {
        return "PreviousPage";
    }

    @Override
    public String getName() {
        return getLabel();
    }



    /**
     * A null result type marks this function as yielding no value, matching the null that evaluate
     * returns.
     */
    @Override
    public Object getResultType() {
        return null;//void
    }




    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FPREVIOUSPAGE;
    }

    @Override
    public String toExpressionString() {
        return "previousPage(" + operands.get(0).toExpressionString() +  ")";
    }


    @Override
    public Object[] toTokens() {
        return new Object[]{
                getFunctionType(),
                ExpressionItems.PARENTHESI_LEFT,
                operands.get(0).toTokens(),
                ExpressionItems.PARENTHESI_RIGHT,
        };
    }
}
