/*
 * On mouse-up over the description, opens the expression dialog and, if the user confirms,
 * rebuilds the expression labels from the edited expression's tokens. It then swaps the "add
 * expression" link out for the expression row and relays out the options composite.
 * ResetSelectionListener performs the reverse swap.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

class DescriptionMouseListener implements MouseListener {
	
	final SetValueOptionsStepComposite owner;
	
	/**
	 * 
	 * @param owner The composite that owns this listener
	 * @see SetValueOptionsStepComposite
	 */
	DescriptionMouseListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}
	@Override
	public void mouseUp(MouseEvent e) {
		// Nothing changes unless the dialog closes with OK, so cancelling keeps the old labels and
		// the current visibility.
		if(SetValueOptionsStepComposite.openExpressionDialogOf(owner)==IDialogConstants.OK_ID){
			// The old labels are cleared first so the rebuilt set does not add to the previous
			// one.
			SetValueOptionsStepComposite.clearExpressionListOf(owner);
			((GridLayout)SetValueOptionsStepComposite.getExpressionList(owner).getLayout()).numColumns = ExpressionLabels.createLabels(SetValueOptionsStepComposite.getExpressionList(owner), SetValueOptionsStepComposite.getExpressionOf(owner).toExpressionTokens());
			((GridData)SetValueOptionsStepComposite.getAddExpressionLink(owner).getLayoutData()).exclude=true;
			// Setting exclude to true drops the link's grid cell, and hiding it removes the widget
			// from view. Both are needed, or a blank gap would remain.
			SetValueOptionsStepComposite.getAddExpressionLink(owner).setVisible(false);
			((GridData)SetValueOptionsStepComposite.getExpressionRow(owner).getLayoutData()).exclude=false;
			// The row must be made visible as well as included, or GridLayout would reserve space
			// for a widget that cannot be seen.
			SetValueOptionsStepComposite.getExpressionRow(owner).setVisible(true);
			// The layout is redone with changed and all set to true, so the row and link sizes are
			// measured again after the swap.
			SetValueOptionsStepComposite.getOptionsComposite(owner).layout(true, true);
		}
	}
	@Override
	public void mouseDown(MouseEvent e) {
		//Nothing here
		
	}
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		//Nothing here
	}
	
}
