/*
 * Shows the source controls. The simple composite is shown only when the owner is not a data view,
 * while the expression composite is always hidden and excluded. ShowTargetListener performs the
 * opposite switch.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ShowSourceListener implements SelectionListener {

	final SetValueOptionsStepComposite owner;

	ShowSourceListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e){
		// For a data view, the simple composite is left exactly as it was, whether hidden or
		// shown.
		if ( !SetValueOptionsStepComposite.isDataViewOf(owner))
		{
			SetValueOptionsStepComposite.getSimpleComposite(owner).setVisible(true);
			((GridData)SetValueOptionsStepComposite.getSimpleComposite(owner).getLayoutData()).exclude = false;
			// The owner is laid out again right away so the simple composite takes its space back.
			owner.layout(true,true);
		}
		SetValueOptionsStepComposite.getExpressionComposite(owner).setVisible(false);
		((GridData)SetValueOptionsStepComposite.getExpressionComposite(owner).getLayoutData()).exclude = true;
		// Only the expression composite's parent is laid out again, with all descendants included.
		SetValueOptionsStepComposite.getExpressionComposite(owner).getParent().layout(true,true);
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		//Nothing here
	}
}
