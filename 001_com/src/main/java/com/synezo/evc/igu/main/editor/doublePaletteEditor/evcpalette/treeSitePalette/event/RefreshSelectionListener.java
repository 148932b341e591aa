package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Puts the palette into editing mode on the clone of the header's event.
 */
class RefreshSelectionListener extends SelectionAdapter {
	final EventHeaderDragListener palette;
	
	RefreshSelectionListener (EventHeaderDragListener palette) {
		this.palette = palette;
	}
	
	public void widgetSelected (SelectionEvent e) {
		// Order matters: the selection is cleared first and the active clone is reset, but only
		// when a look is tracked. Editing mode is then enabled before the clone is selected.
		palette.getPalette(palette).selection.clear();
		if (AbstractEventsComposite.getPreviousLook(palette.getPalette(palette)) != null) AbstractEventsComposite.setActiveClone(palette.getPalette(palette), null);
		AbstractEventsComposite.setEditingMode(palette.getPalette(palette), true);
		palette.getPalette(palette).selection.setSelection(palette.getModel(palette).getClone());
		
		// While editing, every event body is shown, and the case, action and block controls and
		// the condition controllers are disabled. Null entries are skipped.
		for (WidgetGroup event : palette.getPalette(palette).eventControls) {
			if (event.pageBody != null) event.pageBody.setVisible(true);
		}
		for (EventCaseBlockWidgets block : palette.getPalette(palette).blockRows) {
			if (block.caseHandler != null) block.caseHandler.setEnabled(false);
			if (block.actionsView != null) block.actionsView.setEnabled(false);
			if (block.blockHandler != null) block.blockHandler.setEnabled(false);
		}
		for (EventCaseHolder condition : palette.getPalette(palette).conditionRows) {
			if (condition.controller != null) condition.controller.setEnabled(false);
		}
	}
}
