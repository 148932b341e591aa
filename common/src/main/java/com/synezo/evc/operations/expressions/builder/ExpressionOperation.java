/*
 * Base for the expression-builder operations: it passes the target to EvcBaseOperation and
 * supplies fixed defaults, namely a null label, a disabled state, and empty source and target
 * model lists, with new lists on each call.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpressionOperation extends EvcBaseOperation {

	public ExpressionOperation(ModelElement target) {
		super(target);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public List<ModelElement> getSourceModels() {
		return new ArrayList<ModelElement>();
	}

	@Override
	public List<ModelElement> getTargetModels() {
		return new ArrayList<ModelElement>();
	}

}
