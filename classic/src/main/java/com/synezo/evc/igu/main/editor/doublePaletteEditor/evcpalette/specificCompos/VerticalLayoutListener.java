/*
 * Switches the owning LayoutStyleCompo to the vertical layout when its button is selected, and
 * fires a property change named by the VERTICAL type only when the layout type actually changes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * listener for the button to set the vertical layout on
 */
class VerticalLayoutListener implements SelectionListener {
	final LayoutStyleCompo owner;

	VerticalLayoutListener(LayoutStyleCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Selecting the button again while VERTICAL is already set stores nothing and fires no
		// event.
		if (!LayoutStyleCompo.getLayoutTypeOf(owner).equals(LayoutType.VERTICAL)) {
			LayoutStyleCompo.setLayoutType(owner, LayoutType.VERTICAL);
			owner.firePropertyChange(LayoutType.VERTICAL.getType(), null, null);
		}
	}
}
