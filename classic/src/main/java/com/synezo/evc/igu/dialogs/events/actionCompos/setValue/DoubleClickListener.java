/*
 * Reopens the expression dialog when the user double-clicks with the left mouse button while the
 * "calculated" option is selected. If the user confirms, it rebuilds the expression labels and
 * relays out the enclosing composite. Mouse-up and mouse-down events are ignored.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;

class DoubleClickListener implements MouseListener{

	final SetValueOptionsStepComposite owner;
	
	/**
	 * 
	 * @param owner The composite that owns this listener
	 * @see SetValueOptionsStepComposite
	 */
	DoubleClickListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		//Nothing here
		
	}

	@Override
	public void mouseDown(MouseEvent e) {
		//Nothing here
		
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// The conditions short-circuit, so the dialog opens only after the button and selection
		// checks pass. For example, a right double-click (button 3) or a click with the
		// "calculated" option off does nothing.
		if(e.button==1 && SetValueOptionsStepComposite.getCalculatedButton(owner).getSelection() && SetValueOptionsStepComposite.openExpressionDialogOf(owner) == IDialogConstants.OK_ID){
			// The list is cleared before createLabels so the rebuilt labels do not stack on top of
			// the old ones.
			SetValueOptionsStepComposite.clearExpressionListOf(owner);
			((GridLayout)SetValueOptionsStepComposite.getExpressionList(owner).getLayout()).numColumns = ExpressionLabels.createLabels(SetValueOptionsStepComposite.getExpressionList(owner), SetValueOptionsStepComposite.getExpressionOf(owner).toExpressionTokens());
			// The layout is redone two levels up so the new column count can resize the
			// surrounding rows.
			SetValueOptionsStepComposite.getExpressionRow(owner).getParent().getParent().layout(true,true);
		}
		
	}

}
