/*
 * Computes the floating-point remainder of two Float operands and describes it in call form, with
 * parameter handling and evaluation left to FMaths.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FMaths;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * @see FMaths
 */
public class FMod extends FMaths {

	/**
	 * Constructor a partir de una lista de items
	 * 
	 * @param params
	 *            lista de items
	 */
	public FMod(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent = parent;
		int i = 0;
		for (AbstractExpressionItem item : params) {
			addParameter(i, item);
			i++;
		}
	}

	/**
	 * Constructor vacio
	 */
	public FMod(AbstractFunction parent) {
		this.parent = parent;
	}

	public AbstractFunction getFunctionClone() {
		// Returns a copy tied to the same parent that carries none of this function's parameters.
		return new FMod(this.parent);
	}

	public String getId() {
		return null;
	}

	@Override
	protected Object execOperation(List<Object> params) {
		// Java's float remainder keeps the sign of the dividend: 7.5 % 2 is 1.5 and -7 % 3 is
		// -1.0. A zero divisor yields NaN rather than an exception.
		return ((((Float) params.get(0)).floatValue()) % ((Float) params.get(1)).floatValue());
	}

	@Override
	public String getFunctionName() {
		return "Mod";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMOD;
	}

	@Override
	public String getDescription() {
		// Renders as "mod(a, b)" from the two operands' descriptions.
		return new StringBuilder().append("mod(").append(vParameters.get(0).getDescription()).append(", ").append(vParameters.get(1).getDescription())
				.append(")").toString();
	}

}
