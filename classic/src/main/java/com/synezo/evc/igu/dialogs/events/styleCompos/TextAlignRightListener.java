/*
 * Stores horizontal alignment code 3 in the owner and fires a horizontal-align change with null
 * values when the right-alignment item is selected.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
* Text align right selection listener.
*/	
class TextAlignRightListener implements SelectionListener
{
	
	final AbstractTextEventCompo owner;

	
	TextAlignRightListener(AbstractTextEventCompo owner)
	{
		this.owner = owner;
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// A selection event that leaves the item unselected changes nothing, so deselecting right
		// does not reset the alignment.
		if(AbstractTextEventCompo.getAlignRightItem(owner).getSelection())
		{
			AbstractTextEventCompo.setHorizontalAlign(owner, 3);
			owner.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
		}
	}
}
