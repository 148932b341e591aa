/*
 * Runs a ModifyEventAction for the owner's selected look each time the watched widget is selected;
 * default selection is ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Implements a SelectionListener for adding events.
 */
class AddEventSelectionListener implements SelectionListener {
	final AbstractEventsComposite owner;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent
	 */
	AddEventSelectionListener(AbstractEventsComposite owner1) {
		this.owner = owner1;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Reads selectedLook at click time, so the action works on whichever look is selected now;
		// the second argument is passed as null.
		new ModifyEventAction(owner.selectedLook, null).run();
	}
}
