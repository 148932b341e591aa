package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected actions, or every action of the menu's block when none is selected, into
 * the panel's teamwork context as clones, replacing what it held, and refreshes the toolbar's
 * paste button.
 */
class ReloadActionsSelectionListener extends SelectionAdapter {

	final EventCaseBlockMenu owner;

	ReloadActionsSelectionListener(EventCaseBlockMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		AbstractEventsComposite composite = EventCaseBlockMenu.getOwner(owner);
		List<EventAction> actions = composite.selectedActions.isEmpty()
				? EventCaseBlockMenu.getCaseBlock(owner).getEventActions() : composite.selectedActions;
		composite.teamworkContext.clear();
		for (EventAction action : actions) {
			composite.teamworkContext.items.add(action.getClone());
		}
		if (composite.getLook() != null) {
			composite.updateButtonStates(composite.getLook());
		}
	}
}
