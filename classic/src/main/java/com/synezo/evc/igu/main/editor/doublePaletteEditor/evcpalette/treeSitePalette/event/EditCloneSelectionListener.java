/*
 * Puts the owning composite into editing mode on a copy of the controller's selected case, then
 * sets which parts of the event tree are expanded or collapsed. Earlier edit state and any stored
 * LookCloneAction are cleared first, so the new edit does not mix with a previous one. It requires
 * a selected case that has a parent event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.LookCloneAction;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditCloneSelectionListener extends SelectionAdapter {
	
	final EventTreeController owner;
	
	EditCloneSelectionListener(EventTreeController owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		EventTreeController.getComposite(owner).editState.clear();
		if (AbstractEventsComposite.getLookCloneAction(EventTreeController.getComposite(owner)) != null) {
			AbstractEventsComposite.setLookCloneAction(EventTreeController.getComposite(owner), (LookCloneAction) null);
		}
		AbstractEventsComposite.setEditingMode(EventTreeController.getComposite(owner), true);
		// Edits a copy obtained from getClone rather than the selected case itself; the edit
		// state's event type still comes from the original case's parent event.
		final EventCase clone = EventTreeController.getSelectedCase(owner).getClone();
		EventTreeController.getComposite(owner).editState.setEditedCase(clone);
		EventTreeController.getComposite(owner).editState.eventType = EventTreeController.getSelectedCase(owner)
				.getParentEvent().getType();
		// Expands every event page body, shows each case handler, and collapses action views,
		// block handlers and condition controllers; null members are skipped.
		for (final WidgetGroup wg : EventTreeController.getComposite(owner).eventControls) {
			if (wg.pageBody != null) {
				wg.pageBody.setExpanded(true);
			}
		}
		for (final EventCaseBlockWidgets blockRow : EventTreeController.getComposite(owner).blockRows) {
			if (blockRow.caseHandler != null) {
				blockRow.caseHandler.setCollapsed(false);
			}
			if (blockRow.actionsView != null) {
				blockRow.actionsView.setCollapsed(true);
			}
			if (blockRow.blockHandler != null) {
				blockRow.blockHandler.setCollapsed(true);
			}
		}
		for (final EventCaseHolder ch : EventTreeController.getComposite(owner).conditionRows) {
			if (ch.controller != null) {
				ch.controller.setCollapsed(true);
			}
		}
	}

}
