/*
 * Puts the owner palette into editing mode on a clone of the menu's event when the item is
 * selected. It clears the teamwork context, resets the look clone action if a look is tracked,
 * turns on editing mode and selects the clone. It then shows every event's page body and disables
 * the handlers and views of all block and condition rows.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
	final EventMenu palette;
	
	RefreshSelectionListener (EventMenu palette) {
		this.palette = palette;
	}
	
	public void widgetSelected (SelectionEvent e) {
		EventMenu.getOwner(palette).teamworkContext.clear();
		// The clone action is reset only while a previous look is remembered.
		if (AbstractEventsComposite.getPreviousLook(EventMenu.getOwner(palette)) != null) AbstractEventsComposite.setLookCloneAction(EventMenu.getOwner(palette), null);
		AbstractEventsComposite.setEditingMode(EventMenu.getOwner(palette), true);
		// The clone is selected only after the context has been cleared and editing mode set.
		EventMenu.getOwner(palette).teamworkContext.setSelection(EventMenu.getEvent(palette).getClone());
		
		// In this loop and the next two, null page bodies and controls are skipped, so rows whose
		// widgets are not built yet are left untouched.
		for (WidgetGroup event : EventMenu.getOwner(palette).eventControls) {
			if (event.pageBody != null) event.pageBody.setVisible(true);
		}
		for (EventCaseBlockWidgets block : EventMenu.getOwner(palette).blockRows) {
			if (block.caseHandler != null) block.caseHandler.setEnabled(false);
			if (block.actionsView != null) block.actionsView.setEnabled(false);
			if (block.blockHandler != null) block.blockHandler.setEnabled(false);
		}
		for (EventCaseHolder condition : EventMenu.getOwner(palette).conditionRows) {
			if (condition.controller != null) condition.controller.setEnabled(false);
		}
	}
}
