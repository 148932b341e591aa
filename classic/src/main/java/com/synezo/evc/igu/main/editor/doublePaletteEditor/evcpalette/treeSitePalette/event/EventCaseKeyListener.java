/*
 * Finishes or cancels inline editing of an event case from the keyboard: on key release, Enter
 * applies the text through applyCaseEditor and Escape undoes it through resetCaseEditor, both on
 * the owning composite. The mouse listeners EventCaseTextMouseUpListener and
 * EventCaseMouseUpListener call the same two methods.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EventCaseKeyListener implements KeyListener {
	
	final AbstractEventsComposite owner;
	private final EventCaseWidgets caseEntry;
	private final EventCase eventCase;
	private final PComposite composite;
	private final PText text;
	
	EventCaseKeyListener(AbstractEventsComposite owner, EventCaseWidgets caseEntry, EventCase eventCase,
			PComposite composite, PText text) {
		this.owner = owner;
		this.caseEntry = caseEntry;
		this.eventCase = eventCase;
		this.composite = composite;
		this.text = text;
	}
	
	@Override
	public void keyReleased(final KeyEvent e) {
		// Both the main Enter key and the keypad Enter apply the edit; every key other than these
		// and Escape is ignored.
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			AbstractEventsComposite.applyCaseEditor(owner, caseEntry, eventCase, composite, text);
		} else if (e.keyCode == SWT.ESC) {
			AbstractEventsComposite.resetCaseEditor(owner, caseEntry, eventCase, composite);
		}
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		// This is intentional
		
	}

}
