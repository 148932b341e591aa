/*
 * On selection, if the owner's centre-alignment item is selected, sets the owner's horizontal
 * alignment code to 2 and fires a horizontal-align change with null values.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
* Horizontal alignment selection listener.
*/	
class TextAlignLeftListener implements SelectionListener
{
	
	final AbstractTextEventCompo owner;
	
	TextAlignLeftListener(AbstractTextEventCompo owner)
	{
		this.owner = owner;
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// When that item is not selected, the stored alignment is left unchanged and nothing
		// fires.
		if(AbstractTextEventCompo.getAlignCenterItem(owner).getSelection())
		{
			AbstractTextEventCompo.setHorizontalAlign(owner, 2);
			owner.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
		}
	}
}
