/*
 * Extracts the part of a string between a start and an end index, given as the second and third of
 * three parameters. getNeededType asks for a String at position 0 and an Integer elsewhere, and
 * execOperation clamps both indices before calling String.substring.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FString;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class FSubstring extends FString {

	public FSubstring(AbstractFunction parent,
			List<AbstractExpressionItem> params) {
		
		numParams = 3;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;
		for (int i = 0; i < params.size(); i++) {
			AbstractExpressionItem item = params.get(i);
			this.addParameter(i, item);
		}
	}
	
	public FSubstring(AbstractFunction parent) {
		
		numParams = 3;
		vParameters = new Vector<AbstractExpressionItem>(numParams);

		this.parent = parent;	
	}

	@Override
	public AbstractFunction getFunctionClone() {

		return new FSubstring(this.parent);
	}

	@Override
	public String getId() {

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object execOperation(List<Object> params) {
    try {
      // Each index is clamped to 0..length, so out-of-range values cut at the string's ends:
      // "hello" with 1 and 10 gives "ello", and with -3 and 2 gives "he".
      int i = (Integer) params.get(1);
      if (i < 0) {
        i = 0;
      } else if (i > ((String) params.get(0)).length()) {
        i = ((String) params.get(0)).length();
      }
      int j = (Integer) params.get(2);
      if (j < 0) {
        j = 0;
      } else if (j > ((String) params.get(0)).length()) {
        j = ((String) params.get(0)).length();
      }
      return ((String) params.get(0)).substring(i, j);
    } catch (Exception e) {
      return "";
    }
	}

  @Override
  public String getFunctionName() {

    return "Substring";
  }

  @Override
  public FunctionType getFunctionType() {

    return FunctionType.FSUBSTRING;
  }

  @Override
  public Class getNeededType(int pos) {
    if (pos == 0) {
      return String.class;
    }
    return Integer.class;
  }
  
  public String getDescription(){
	  return new StringBuilder("substring(")
	  .append(vParameters.get(0).getDescription())
	  .append(", ")
	  .append(vParameters.get(1).getDescription())
	  .append(", ")
	  .append(vParameters.get(2).getDescription())
	  .append(")")
	  .toString();
  }

}
