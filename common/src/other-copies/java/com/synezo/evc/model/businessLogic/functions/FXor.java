/*
 * Returns the exclusive or of two Boolean parameters as a logic function node.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FLogic;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FXor extends FLogic {

	public FXor(AbstractFunction parent, List<AbstractExpressionItem> params) {
		
		this.parent = parent;
		for (int i = 0; i < params.size(); i++) {
			AbstractExpressionItem item = params.get(i);
			this.addParameter(i, item);
		}
	}
	
	public FXor(AbstractFunction parent) {
		
		this.parent = parent;
	}

	@Override
	public AbstractFunction getFunctionClone() {

		// The clone keeps the parent only; parameters are not copied.
		return new FXor(this.parent);
	}

	@Override
	public String getId() {

		return null;
	}
	
	public String getFunctionName() {
		return "XOr";
	}
	
	protected Object execOperation(List<Object> params) {
		// Both values are unboxed, so the result is true only when exactly one is true: true with
		// false gives true, true with true gives false.
		return ((Boolean) params.get(0)) ^ ((Boolean) params.get(1));
	}

	@Override
	public FunctionType getFunctionType() {
		
		return FunctionType.FXOR;
	}
	
	public String getDescription(){
		return new StringBuilder("xor(")
		.append(vParameters.get(0).getDescription())
		.append(", ")
		.append(vParameters.get(1).getDescription())
		.append(")")
		.toString();
	}

}
