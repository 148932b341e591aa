/*
 * Keeps underline and strikethrough mutually exclusive. When the underline item's state differs
 * from the owner's underline flag, it stores the new state, clears strikethrough on the owner and
 * in the strike item, and fires a text-decoration change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTextEventCompo
 *
 */
class UnderlineSelectionListener implements SelectionListener{

	/**Container*/
	final AbstractTextEventCompo owner;
	
	UnderlineSelectionListener (final AbstractTextEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void	widgetDefaultSelected (final SelectionEvent e) { 
	}
	
	@Override
	public void	widgetSelected(final SelectionEvent e) {
		final boolean state = owner.getUnderlineItem().getSelection();
		// A selection that leaves the state unchanged fires nothing.
		if (state != owner.isUnderline()) {
			AbstractTextEventCompo.setUnderline(owner, state);
			AbstractTextEventCompo.setStrikethrough(owner, false);
			owner.getStrikeItem().setSelection(false);
			owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(), null, null);
		}
	}
}
