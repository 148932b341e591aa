/*
 * Selection listener for the bottom vertical-align radio item: when that item becomes selected, it
 * stores code 3 in the owner and fires a vertical-align property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalAlignBottomListener implements SelectionListener {
	final AbstractTextEventCompo owner;

	VerticalAlignBottomListener( AbstractTextEventCompo owner ) {
		this.owner = owner;
	}

	public void widgetDefaultSelected( SelectionEvent e ) {
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		// SWT radio items also send a selection event when they are deselected, so this check
		// keeps that event from writing code 3.
		if ( AbstractTextEventCompo.getAlignBottomItem( owner ).getSelection() ) {
			AbstractTextEventCompo.setVerticalAlign( owner, 3 );
			owner.firePropertyChange( StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(), null, null );
		}
	}
}
