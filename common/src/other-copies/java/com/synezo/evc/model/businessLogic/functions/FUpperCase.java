/*
 * Converts a single string parameter to upper case as a one-parameter string function node.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FString;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class FUpperCase extends FString {

	public FUpperCase(AbstractFunction parent,
			List<AbstractExpressionItem> params) {
		
		numParams = 1;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;
		for (int i = 0; i < params.size(); i++) {
			AbstractExpressionItem item = params.get(i);
			this.addParameter(i, item);
		}
	}
	
	public FUpperCase(AbstractFunction parent) {
		
		numParams = 1;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;	
	}

	@Override
	public AbstractFunction getFunctionClone() {

		// The clone keeps the parent only; parameters are not copied.
		return new FUpperCase(this.parent);
	}

	@Override
	public String getId() {

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object execOperation(List<Object> params) {
    // The no-argument String.toUpperCase uses the default locale, so some letters can map
    // differently depending on the platform setting.
    return ((String) params.get(0)).toUpperCase();
	}

  @Override
  public String getFunctionName() {
    return "Upper";
  }

  @Override
  public FunctionType getFunctionType() {
    return FunctionType.FUPPERCASE;
  }
  
  @Override
  public List<Class> getCompatibleTypes(int position) {
    List<Class> types = new ArrayList<Class>();
    types.add(String.class);
    types.add(List.class);
    return types;
  }
  
  public String getDescription(){
	  return new StringBuilder("upper(")
	  .append(vParameters.get(0).getDescription())
	  .append(")")
	  .toString();
  }

}
