/*
 * Runs the owner's shadow edit through AbstractShadowEventCompo.refreshShadow when the edit button
 * is selected; default selection is ignored.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShadowEditListener implements SelectionListener
{
	final AbstractShadowEventCompo owner;
	
	ShadowEditListener(AbstractShadowEventCompo owner)
	{
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		AbstractShadowEventCompo.refreshShadow(owner);
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
