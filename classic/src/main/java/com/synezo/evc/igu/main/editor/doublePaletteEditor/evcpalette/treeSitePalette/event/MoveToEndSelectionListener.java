package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.PasteEventActionsAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCaseBlock;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Pastes the actions held in the panel's teamwork context into the menu's block: after the first
 * selected action when it belongs to this block, otherwise at the end of the block.
 */
class MoveToEndSelectionListener extends SelectionAdapter {

	final EventCaseBlockMenu owner;

	MoveToEndSelectionListener(EventCaseBlockMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		AbstractEventsComposite composite = EventCaseBlockMenu.getOwner(owner);
		EventCaseBlock block = EventCaseBlockMenu.getCaseBlock(owner);
		List<Object> actions = new ArrayList<Object>();
		for (Object item : composite.teamworkContext.items) {
			if (item instanceof EventAction) {
				actions.add(item);
			}
		}
		EventAction anchor = null;
		if (!composite.selectedActions.isEmpty() && block.getActionPosition(composite.selectedActions.get(0)) >= 0) {
			anchor = composite.selectedActions.get(0);
		}
		new PasteEventActionsAction(composite.selectedLook, block, actions, anchor).run();
	}
}
