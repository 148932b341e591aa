/*
 * Stands in for an expression whose function is not chosen yet. It reports two parameter slots,
 * but evaluation, parameter processing, type queries and compatibility checks all return null. Its
 * description is a localized message. A clone copies only the parent.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Placeholder function for an undefined expression.
 */
public class FEmpty extends AbstractFunction{

	public FEmpty(AbstractFunction parent){
		super();
		setParent(parent);
		// Two slots are reported, and the vector is created with capacity two but holds no items
		// yet, so indexing into it before parameters are added would fail.
		this.numParams = 2;
		vParameters = new Vector<AbstractExpressionItem>(numParams);
	}

	@Override
	public Object getType() {
		return null;
	}

	
	public AbstractExpressionItem parseCorrectness() {
		return null;
	}
	
	@Override
	public AbstractFunction getFunctionClone() {
		return new FEmpty(this.parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	protected AbstractExpressionItem checkCompatibility(
			Vector<AbstractExpressionItem> listParams) {
		return null;
	}

	@Override
	protected Object execOperation(List<Object> params) {
		return null;
	}

	@Override
	protected Object processParameter(Object param, int pos) {
		return null;
	}

	@Override
	public String getFunctionName() {
		return "Empty";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FEMPTY;
	}

	@Override
	public Class getNeededType(int pos) {
		return null;
	}
	
	@Override
	public String getDescription(){
		// The text comes from the locale.ModelMessages bundle for the current SXDLocale. A missing
		// bundle or key makes ResourceBundle throw MissingResourceException instead of returning a
		// default.
		ResourceBundle modelMessages = ResourceBundle.getBundle(
				"locale.ModelMessages", SXDLocale.getCurrent());
		return modelMessages.getString("blUndefined");
	}
}
