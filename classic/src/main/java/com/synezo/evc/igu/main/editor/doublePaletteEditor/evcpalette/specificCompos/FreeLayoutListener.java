/*
 * Switches the owning LayoutStyleCompo to the free layout when its button is selected, and fires a
 * property change named by the FREE type only when the layout type actually changes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * listener for the button to set the free layout on
 */
class FreeLayoutListener implements SelectionListener {
	final LayoutStyleCompo owner;

	FreeLayoutListener(LayoutStyleCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Selecting the button again while FREE is already set stores nothing and fires no event.
		if (!LayoutStyleCompo.getLayoutTypeOf(owner).equals(LayoutType.FREE)) {
			LayoutStyleCompo.setLayoutType(owner, LayoutType.FREE);
			owner.firePropertyChange(LayoutType.FREE.getType(), null, null);
		}
	}
}
