package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.prototyper.api.ui.event.EventType;

/**
 * The case being edited as a clone in an events composite, and the type of its event.
 */
class CaseEditState {

	EventCase editedCase;

	EventType eventType;

	void setEditedCase(EventCase editedCase) {
		this.editedCase = editedCase;
	}

	void clear() {
		editedCase = null;
		eventType = null;
	}
}
