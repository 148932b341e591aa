/*
 * Copies the horizontal-repeat toggle's selection into the owning background compo and fires a
 * repeat-x change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
* Repeat horizontally handler.
*/	
class RepeatXListener implements SelectionListener
{
	final BackgroundEventCompoBase owner;
	
	RepeatXListener(	BackgroundEventCompoBase owner)
	{
		this.owner = owner;
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
	}
    

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		BackgroundEventCompoBase.setRepeatHor(owner, BackgroundEventCompoBase.getRepeatHorItem(owner).getSelection());
		// Old and new values are always false and true, whatever the toggle shows, so listeners
		// must read the owner for the real state.
		owner.firePropertyChange(BackgroundProperties.P_REPEAT_X.getPropertyName(), false, true);
	}
}
