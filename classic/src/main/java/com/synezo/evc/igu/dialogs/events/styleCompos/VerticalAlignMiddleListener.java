/*
 * Selection listener for the middle vertical-align radio item: when that item becomes selected, it
 * stores code 2 in the owner and fires a vertical-align property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalAlignMiddleListener implements SelectionListener {
	final AbstractTextEventCompo owner;

	VerticalAlignMiddleListener( AbstractTextEventCompo owner ) {
		this.owner = owner;
	}

	public void widgetDefaultSelected( SelectionEvent e ) {
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		// A radio item losing its selection also fires this event; only the item now selected may
		// write code 2.
		if ( AbstractTextEventCompo.getAlignMiddleItem( owner ).getSelection() ) {
			AbstractTextEventCompo.setVerticalAlign( owner, 2 );
			owner.firePropertyChange( StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(), null, null );
		}
	}
}
