/*
 * On selection, opens the expression dialog and, if the user confirms, rebuilds the expression
 * labels from the new expression's tokens. Unlike the mouse-up handler, it leaves the visibility
 * of the link and the row unchanged. It relays out the row's grandparent so that the new label
 * count takes effect.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;

class DescriptionSelectionListener implements SelectionListener {
	
	final SetValueOptionsStepComposite owner;
	
	/**
	 * 
	 * @param owner The composite that owns this listener
	 * @see SetValueOptionsStepComposite
	 */
	DescriptionSelectionListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		// A cancelled dialog returns a value other than OK_ID and leaves the existing labels in
		// place.
		if(SetValueOptionsStepComposite.openExpressionDialogOf(owner)==IDialogConstants.OK_ID){
			SetValueOptionsStepComposite.clearExpressionListOf(owner);
			((GridLayout)SetValueOptionsStepComposite.getExpressionList(owner).getLayout()).numColumns = ExpressionLabels.createLabels(SetValueOptionsStepComposite.getExpressionList(owner), SetValueOptionsStepComposite.getExpressionOf(owner).toExpressionTokens());
			// The layout reaches up two levels because a change in column count can widen
			// containers above the list itself.
			SetValueOptionsStepComposite.getExpressionRow(owner).getParent().getParent().layout(true,true);
		}
	}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//Nothing here	
		
	}
	
}
