/*
 * Selection listener for the top vertical-align radio item: when that item becomes selected, it
 * stores code 1 in the owner and fires a vertical-align property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalAlignTopListener implements SelectionListener {
	final AbstractTextEventCompo owner;

	VerticalAlignTopListener( AbstractTextEventCompo owner ) {
		this.owner = owner;
	}

	public void widgetDefaultSelected( SelectionEvent e ) {
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		// Without this check, the deselection event sent to this item when another radio item is
		// chosen would overwrite that choice with 1.
		if ( AbstractTextEventCompo.getAlignTopItem( owner ).getSelection() ) {
			AbstractTextEventCompo.setVerticalAlign( owner, 1 );
			owner.firePropertyChange( StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(), null, null );
		}
	}
}
