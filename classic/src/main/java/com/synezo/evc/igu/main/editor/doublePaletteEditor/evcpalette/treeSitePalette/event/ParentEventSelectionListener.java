/*
 * On selection, moves the controller's selected case up via MoveCaseUpAction on the composite's
 * selected look. When there is no case, or the case has no parent event, it only refreshes the
 * selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.MoveCaseUpAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ParentEventSelectionListener extends SelectionAdapter {
	
	final EventTreeController owner;
	
	ParentEventSelectionListener(EventTreeController owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// This is the same guard as in ParentEventRunListener; only the direction of the move
		// differs.
		if (EventTreeController.getSelectedCase(owner) != null
				&& EventTreeController.getSelectedCase(owner).getParentEvent() != null) {
			new MoveCaseUpAction(EventTreeController.getComposite(owner).selectedLook,
					EventTreeController.getSelectedCase(owner)).run();
		} else {
			EventTreeController.getComposite(owner).refreshSelection();
		}
	}

}
