package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Implements a MouseListener by executing an action on a mouse down event.
 */
class EventTypeMouseDownListener implements MouseListener {
	final TreeSiteEventsPanel owner;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent element
	 */
	EventTypeMouseDownListener(TreeSiteEventsPanel owner1) {
		this.owner = owner1;
	}

	@Override
	public void mouseUp(MouseEvent e) {}

	@Override
	public void mouseDown(MouseEvent e) {
		// Stays null when the type control is absent or disposed, and ModifyEventAction then
		// receives a null type.
		EventType type = null;
		if (TreeSiteEventsPanel.getTypeControl(owner) != null && !TreeSiteEventsPanel.getTypeControl(owner).isDisposed()) {
			// The type widget's data is expected to hold an EventType, or the cast fails.
			type = (EventType) TreeSiteEventsPanel.getTypeControl(owner).getSelection().getData();
		}
		new ModifyEventAction(owner.selectedLook, null, type).run();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {}
}
