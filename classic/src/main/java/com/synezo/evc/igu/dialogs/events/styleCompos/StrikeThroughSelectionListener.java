/*
 * Keeps strikethrough and underline mutually exclusive. When the strike item's state differs from
 * the owner's strikethrough flag, it stores the new state, clears underline on the owner and in
 * the underline item, and fires a text-decoration change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTextEventCompo
 *
 */
class StrikeThroughSelectionListener implements SelectionListener{

	/**Container*/
	final AbstractTextEventCompo owner;

	StrikeThroughSelectionListener (final AbstractTextEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetDefaultSelected (final SelectionEvent e) {
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		final boolean state = owner.getStrikeItem().getSelection();
		// A selection that leaves the state unchanged fires nothing.
		if (owner.isStrikethrough() != state) {
			AbstractTextEventCompo.setStrikethrough(owner, state);
			AbstractTextEventCompo.setUnderline(owner, false);
			owner.getUnderlineItem().setSelection(false);
			owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(), null, null);
		}
	}
}
