/*
 * Capitalises the first character of a single string parameter and leaves the rest unchanged, as a
 * one-parameter string function node.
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
public class FUpperFirstCase extends FString {
	
	public FUpperFirstCase(AbstractFunction parent,
			List<AbstractExpressionItem> params) {
		
		numParams = 1;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;
		for (int i = 0; i < params.size(); i++) {
			AbstractExpressionItem item = params.get(i);
			this.addParameter(i, item);
		}
	}
	
	public FUpperFirstCase(AbstractFunction parent) {
		
		numParams = 1;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;	
	}

	@Override
	public AbstractFunction getFunctionClone() {

		// The clone keeps the parent only; parameters are not copied.
		return new FUpperFirstCase(this.parent);
  }

  @Override
  public String getId() {

    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Object execOperation(List<Object> params) {
    // The empty case returns early so charAt(0) is never called on an empty string.
    // Character.toUpperCase maps just that one char, so only the first character changes: "abc"
    // gives "Abc", and "aBC" gives "ABC".
    if (((String) params.get(0)).length() == 0) {
      return "";
    } else if (((String) params.get(0)).length() == 1) {
      return String.valueOf(Character.toUpperCase(((String) params.get(0))
          .charAt(0)));
    } else {
      return new StringBuilder().append(
          Character.toUpperCase(((String) params.get(0)).charAt(0))).append(
          ((String) params.get(0)).substring(1)).toString();
    }
  }

  @Override
  public String getFunctionName() {
    return "FirstUpper";
  }

  @Override
  public FunctionType getFunctionType() {
    return FunctionType.FUPPERFIRSTCASE;
  }
  
  @Override
  public List<Class> getCompatibleTypes(int position) {
    // Offers String and List as accepted types for every position.
    List<Class> types = new ArrayList<Class>();
    types.add(String.class);
    types.add(List.class);
    return types;
  }
  
  public String getDescription(){
	  return new StringBuilder("firstUpper(")
	  .append(vParameters.get(0).getDescription())
	  .append(")")
	  .toString();
  }
};
