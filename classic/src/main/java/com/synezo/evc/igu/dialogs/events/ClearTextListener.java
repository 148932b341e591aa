package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener por boton para borrar el cuadro de texto
 * 
 */

class ClearTextListener implements SelectionListener {

	final SetValueElementComposite owner;

	ClearTextListener(SetValueElementComposite setValueElementComposite) {
		this.owner = setValueElementComposite;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		// Only the text is cleared; no model or expression is touched.
		SetValueElementComposite.getElementText(owner).setText(""); //$NON-NLS-1$
	}
}
