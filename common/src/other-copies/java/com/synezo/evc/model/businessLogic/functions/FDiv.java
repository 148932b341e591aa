/*
 * Divides the first float parameter by the second and returns null instead of a quotient when the
 * divisor is zero. Inherited parameter processing hands execOperation Float objects in positional
 * order.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FMaths;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FDiv extends FMaths{

	public FDiv(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent=parent;
		
		AbstractExpressionItem item;
		for(int i=0; i<params.size(); i++){
			item=params.get(i);
			addParameter(i, item);
		}
	}
	
	public FDiv(AbstractFunction parent){
		this.parent=parent;
	}

	@Override
	public AbstractFunction getFunctionClone() {
		return new FDiv(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	protected Object execOperation(List<Object> params) {
		// Compares the unboxed divisor with zero, and both 0.0f and -0.0f match, so 6 / 0 returns
		// null rather than Infinity. Otherwise both Floats are unboxed and divided, so 7 / 2 gives
		// 3.5.
		if(((Float)params.get(1)).floatValue()==0)
			return null;
		else
			return (Float)params.get(0)/(Float)params.get(1);
	}

	@Override
	public String getFunctionName() {
		return "Division";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FDIV;
	}

	@Override
	public String getDescription() {
		return new StringBuilder().append("(").append(vParameters.get(0).getDescription()).append(" ").append("/").append(" ").append(vParameters.get(1).getDescription()).append(")").toString();
	}
}
