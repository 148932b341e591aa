/*
 * Computes the square root of one numeric parameter as a function node, working on the Float value
 * execOperation receives.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FMaths;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class FSqrt extends FMaths {

	public FSqrt(AbstractFunction parent, List<AbstractExpressionItem> params) {

		numParams = 1;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;
		for (int i = 0; i < params.size(); i++) {
			AbstractExpressionItem item = params.get(i);
			this.addParameter(i, item);
		}
	}
	
	public FSqrt(AbstractFunction parent) {
		
		numParams = 1;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;
	}

	@Override
	public AbstractFunction getFunctionClone() {

		// The clone shares the parent but starts with no parameters.
		return new FSqrt(this.parent);
	}

	@Override
	public String getId() {

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object execOperation(List<Object> params) {
    // A negative input gives null rather than NaN; otherwise Math.sqrt works in double and the
    // result is narrowed to Float, so 2.25 gives 1.5.
    if ((Float) params.get(0) < 0) return null;
		return new Float(Math.sqrt((Float) params.get(0)));
	}

  @Override
  public String getFunctionName() {

    return "Sqrt";
  }

  @Override
  public FunctionType getFunctionType() {

    return FunctionType.FSQRT;
  }
  
  public String getDescription(){
	  return new StringBuilder("sqrt(")
	  .append(vParameters.get(0).getDescription()).append(")").toString();
  }

}
