package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A double click on a case's description opens its description editor, unless an editor is
 * already open in the panel.
 */
class CaseMouseListener extends MouseAdapter {

	final AbstractEventsComposite owner;
	private final EventCase eventCase;
	private final EventCaseWidgets caseWidgets;

	CaseMouseListener(AbstractEventsComposite owner, EventCase eventCase, EventCaseWidgets caseWidgets) {
		this.owner = owner;
		this.eventCase = eventCase;
		this.caseWidgets = caseWidgets;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		if (e.button == 1 && AbstractEventsComposite.getCaseWidgets(owner) == null) {
			AbstractEventsComposite.editCaseDescription(owner, eventCase, caseWidgets);
		}
	}
}
