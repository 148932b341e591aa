package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection Listener to select the free Layout in the layout component.
 * When selection changes the listener verifies if there is a
 * different Layout to set. This Listener updates the model with the new data.
 */
class FreeLayoutSelectionListener implements SelectionListener {

	final LayoutCompo owner;

	FreeLayoutSelectionListener(LayoutCompo layoutCompo) {
		owner = layoutCompo;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// SWT radio buttons also send a selection when they are deselected. This check stops
		// repeat firing once FREE is set, and the event name is the layout type.
		if (!LayoutCompo.layoutTypeOf(owner).equals(LayoutType.FREE)) {
			LayoutCompo.setLayoutType(owner,LayoutType.FREE);
			owner.firePropertyChange(LayoutType.FREE.getType(),null,null);
		}
	}
}
