/*
 * Tests two evaluated parameters for equality and yields null instead of false when their runtime
 * classes differ. Type queries depend on the other operand. If either side reports Boolean, only
 * Boolean and String are accepted and Boolean is needed. Otherwise Float, String, Boolean and List
 * are offered, and String is needed.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FComparator;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FEquals extends FComparator {

	public FEquals(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent = parent;

		AbstractExpressionItem item;
		for (int i = 0; i < params.size(); i++) {
			item = params.get(i);
			addParameter(i, item);
		}
	}

	public FEquals(AbstractFunction parent) {
		this.parent = parent;
	}

	@Override
	public Object execOperation(List<Object> params) {
		// Classes are compared exactly. Float 1 against String "1" gives null, and Float 1 against
		// Float 1 gives true through equals.
		if (params.get(0).getClass() != params.get(1).getClass())
			return null;
		return params.get(0).equals(params.get(1));
	}

	// to do conversions

	@Override
	public List<Class> getCompatibleTypes(int position) {
		List<Class> types = new ArrayList<Class>();

		// When the other operand is not Boolean, or its type is unknown, control drops to the full
		// four-type list at the end. The same list is returned at position 1 for a non-Boolean
		// partner.
		if (position == 0 && getParameter(1).getType() != null) { // !=null
																	// porque
																	// puede
																	// valer
																	// null (lo
																	// inicializa
																	// )
			if (getParameter(1).getType().equals(Boolean.class)) {
				types.add(Boolean.class);
				types.add(String.class);
				return types;
			}
		} else if (position == 1 && getParameter(0).getType() != null) {
			if (getParameter(0).getType().equals(Boolean.class)) {
				types.add(Boolean.class);
				types.add(String.class);
				return types;
			} else {
				types.add(Float.class);
				types.add(String.class);
				types.add(Boolean.class);
				types.add(List.class);
				return types;
			}
		}
		types.add(Float.class);
		types.add(String.class);
		types.add(Boolean.class);
		types.add(List.class);
		return types;
	}

	@Override
	public AbstractFunction getFunctionClone() {
		return new FEquals(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getFunctionName() {
		return "Equals";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FEQUALS;
	}

	@Override
	public Class getNeededType(int pos) {
		// Each operand is checked for null before its type is read. If either reports Boolean, for
		// example Boolean against a text value, Boolean is needed. Float or unknown types on both
		// sides give String.
		if ((getParameter(0) != null && getParameter(0).getType() != null && getParameter(0).getType().equals(
				Boolean.class))
				|| (getParameter(1) != null && getParameter(1).getType() != null && getParameter(1).getType().equals(
						Boolean.class))) {
			return Boolean.class;
		}

		return String.class;
	}

	@Override
	public String getDescription() {
		return new StringBuilder().append("(").append(vParameters.get(0).getDescription()).append(" ").append("=").append(
					" ").append(vParameters.get(1).getDescription()).append(")")
		.toString();
	}
}
