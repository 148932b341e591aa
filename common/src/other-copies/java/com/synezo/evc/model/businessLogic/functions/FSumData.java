/*
 * Adds up a numeric value computed for each business object instance in a list. exec evaluates the
 * first parameter against the given instance to get the list and passes the second parameter
 * unevaluated. execOperation then evaluates that expression once per instance, converts each
 * result with convertToNumber and builds a Float total.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FSumData extends FData {

  public FSumData(AbstractFunction parent, List<AbstractExpressionItem> params) {

    this.parent = parent;
    for (int i = 0; i < params.size(); ++i) {
      AbstractExpressionItem item = params.get(i);
      this.addParameter(i, item);
    }
  }

  public FSumData(AbstractFunction parent) {

    this.parent = parent;
  }

  public Object exec(BusinessObjectInstance boi) {

    List<Object> parameters =
        new ArrayList<Object>(this.getParameters().size());

    // Only a null list is rejected here; execOperation casts the value to a list of instances with
    // no further check.
    Object o = ((AbstractExpressionItem) this.getParameters().get(0)).exec(boi);
    if (o == null) {
      return null;
    }
    parameters.add(o);

    parameters.add(this.getParameter(1));

    return this.execOperation(parameters);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Object execOperation(List<Object> params) {
    List<BusinessObjectInstance> boiListIn =
        (List<BusinessObjectInstance>) params.get(0);

    // An empty list, or a null value expression, leaves the total at 0.0.
    Float f = 0.0f;
    for (BusinessObjectInstance boi : boiListIn) {
      if ((AbstractExpressionItem) params.get(1) != null) {
        Object value = ((AbstractExpressionItem) params.get(1)).exec(boi);

        value = convertToNumber(value);

        // A single value that fails to convert makes the whole sum null, while a converted value
        // that is not a Float is skipped; values 2.0 and 3.5 give 5.5.
        if (value != null) {
          if (value instanceof Float) {
            f = (Float) f + (Float) value;
          }
        } else {
          return null;
        }
      }
    }
    return f;
  }

  @Override
  protected AbstractFunction getFunctionClone() {

    return new FSumData(parent);
  }

  @Override
  public String getFunctionName() {

    return "SumData";
  }

  @Override
  public Object getType() {

    return Float.class;
  }

  @Override
  public List<Class> getCompatibleTypes(int position) {
    List<Class> types = new ArrayList<Class>();
    types.add(List.class);
    types.add(String.class);
    types.add(Float.class);
    return types;
  }

  @Override
  public FunctionType getFunctionType() {

    return FunctionType.FSUMDATA;
  }

  @Override
  public String getDescription() {

    return new StringBuilder("sum(").append(vParameters.get(0).getDescription())
        .append(", ").append(vParameters.get(1).getDescription()).append(")")
        .toString();
  }
}
