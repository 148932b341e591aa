/*
 * Builds and runs the event-modification action for an EventCaseMenu's EventCaseBlock when its
 * case item is chosen; EventCaseMenu adds this listener only on Mac platforms.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditEventActionListener extends SelectionAdapter {
	final EventCaseMenu menuListener;

	EditEventActionListener(EventCaseMenu m) {
		menuListener = m;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The action is built from the owner's model, the parent event of the block's case, that
		// case and the block, and is run at once on each selection.
		Action modifyEventAction = new ModifyEventAction(
				EventsComposite.getModel(EventCaseMenu.getOwner(menuListener)),
				EventCaseMenu.getEventCaseBlock(menuListener).getParentCase().getParentEvent(),
				EventCaseMenu.getEventCaseBlock(menuListener).getParentCase(), 
				EventCaseMenu.getEventCaseBlock(menuListener));
		modifyEventAction.run();
		
	}
	
}
