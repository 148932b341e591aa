/*
 * Mirrors the bullets toggle item into the editor's bulleted flag and fires a "TextBullets"
 * property change carrying the new boolean.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BulletsListener
    implements SelectionListener {

    final TextStyleEditor owner;

	BulletsListener(TextStyleEditor owner){
	    this.owner=owner;
    }

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
	 */
	public void widgetSelected(final SelectionEvent e) {
    	final boolean value = owner.bulletsItem.getSelection();
    	// The event fires only when the item's state differs from the stored flag, so repeated
    	// selections with no change are silent.
    	if (owner.bulleted != value) {
    		owner.bulleted = value;
    		owner.firePropertyChange("TextBullets", null,
    		        owner.bulleted);
    	}
	}

}
