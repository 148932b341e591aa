package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.PComposite;

import java.util.List;

import org.eclipse.swt.custom.StyledText;

/*
 * Holds the controls and handlers that an events palette builds for one block of an event case.
 */
class EventCaseBlockWidgets {
	final AbstractEventsComposite owner;
	final EventCaseBlock caseBlock;
	PComposite headerComposite;
	PComposite titleComposite;
	PComposite bodyComposite;
	PComposite addComposite;
	PComposite footerComposite;
	PComposite actionsArea;
	PComposite conditionalRowComposite;
	PComposite blockPanel;
	PComposite headerPanel;
	PComposite unconditionalPanel;
	PComposite conditionPanel;
	StyledText conditionText;
	StyledText blockLabel;
	EventTreeController caseHandler;
	EventTreeController blockHandler;
	EventTreeController headerCaseView;
	ActionsView actionsView;
	EventCaseBlockMenu blockAddListener;
	EventCaseBlockMenu addButtonListener;

	EventCaseBlockWidgets(AbstractEventsComposite owner, EventCaseBlock caseBlock) {
		this.owner = owner;
		this.caseBlock = caseBlock;
	}

	/**
	 * True when the block's header or body composite is disposed.
	 */
	boolean isControlDisposed() {
		return headerComposite != null && headerComposite.isDisposed()
				|| bodyComposite != null && bodyComposite.isDisposed();
	}

	/**
	 * True when any held composite or the condition text is disposed.
	 */
	boolean isAnyDisposed() {
		return isControlDisposed() || titleComposite != null && titleComposite.isDisposed()
				|| actionsArea != null && actionsArea.isDisposed()
				|| conditionText != null && conditionText.isDisposed();
	}

	/**
	 * Disposes the block's handlers and its composites.
	 */
	void dispose() {
		if (caseHandler != null) {
			caseHandler.dispose();
		}
		if (blockHandler != null) {
			blockHandler.dispose();
		}
		if (actionsView != null) {
			actionsView.dispose();
		}
		if (headerComposite != null && !headerComposite.isDisposed()) {
			headerComposite.dispose();
		}
		if (bodyComposite != null && !bodyComposite.isDisposed()) {
			bodyComposite.dispose();
		}
	}

	/**
	 * Adds to the owner's panel each of the given events that has cases.
	 */
	void setEvents(List<?> events) {
		for (Object event : events) {
			if (((Event) event).hasCases()) {
				owner.addEvent((Event) event);
			}
		}
	}
}
