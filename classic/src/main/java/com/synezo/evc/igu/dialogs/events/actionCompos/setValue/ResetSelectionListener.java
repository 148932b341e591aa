/*
 * Undoes the expression set through the description handlers. It clears the labels, sets the
 * expression to null, shows the "add expression" link again and hides the expression row. Both the
 * row's grandparent and the options composite are then laid out again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ResetSelectionListener implements SelectionListener {

	final SetValueOptionsStepComposite owner;

	/**
	 * 
	 * @param owner The composite that owns this listener
	 * @see SetValueOptionsStepComposite
	 */
	ResetSelectionListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The labels are cleared before the expression is set to null, so no label is left showing
		// a discarded expression.
		SetValueOptionsStepComposite.clearExpressionListOf(owner);
		SetValueOptionsStepComposite.setExpressionOf(owner, null);
		((GridData)SetValueOptionsStepComposite.getAddExpressionLink(owner).getLayoutData()).exclude = false;
		SetValueOptionsStepComposite.getAddExpressionLink(owner).setVisible(true);
		((GridData)SetValueOptionsStepComposite.getExpressionRow(owner).getLayoutData()).exclude=true;
		SetValueOptionsStepComposite.getExpressionRow(owner).setVisible(false);
		// Two layouts are run: one up the row's tree and one on the options composite, so both
		// areas shrink after the row is removed.
		SetValueOptionsStepComposite.getExpressionRow(owner).getParent().getParent().layout(true,true);
		SetValueOptionsStepComposite.getOptionsComposite(owner).layout(true,true);
	}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//Nothing here	
		
	}

}
