/*
 * Shows the target controls by hiding and excluding the simple composite and showing and including
 * the expression composite. This is the reverse of ShowSourceListener, except that it does not
 * check whether the owner is a data view.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ShowTargetListener implements SelectionListener {

	final SetValueOptionsStepComposite owner;

	ShowTargetListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e){
		
		SetValueOptionsStepComposite.getSimpleComposite(owner).setVisible(false);
		((GridData)SetValueOptionsStepComposite.getSimpleComposite(owner).getLayoutData()).exclude = true;
		SetValueOptionsStepComposite.getExpressionComposite(owner).setVisible(true);
		((GridData)SetValueOptionsStepComposite.getExpressionComposite(owner).getLayoutData()).exclude = false;
		// Unlike the source handler, this layout passes only the changed flag, so descendants are
		// not laid out again.
		SetValueOptionsStepComposite.getExpressionComposite(owner).getParent().layout(true);
		
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		//Nothing here
	}
}
