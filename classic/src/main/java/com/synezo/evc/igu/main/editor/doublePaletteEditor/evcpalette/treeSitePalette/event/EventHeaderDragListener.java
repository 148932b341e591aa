package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * What an event's row keeps as its page body: the tab header listener of the tabbed events panel
 * (a press on the header followed by a move makes the event the dragged one until the release,
 * while enabled; the tab's scrollable case composite is shown or hidden), and the base of the
 * drop-down menus (TextAction) the other events panels keep there.
 */
class EventHeaderDragListener extends SelectionAdapter implements Listener {
	private Composite body;
	private Event event;
	private boolean enabled = true;
	private boolean pressed;
	private boolean active;

	EventHeaderDragListener() {
	}

	EventHeaderDragListener(AbstractEventsComposite owner, Composite body, Event event) {
		this.body = body;
		this.event = event;
	}

	public void handleEvent(org.eclipse.swt.widgets.Event e) {
		if (!enabled) {
			return;
		}
		if (e.type == SWT.MouseDown && e.button == 1) {
			pressed = true;
		} else if (e.type == SWT.MouseMove && pressed) {
			active = true;
		} else if (e.type == SWT.MouseUp) {
			reset();
		}
	}

	/** Whether the event is being dragged by its header. */
	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			reset();
		}
	}

	/** Shows or hides the page body, when there is one. */
	void setVisible(boolean visible) {
		if (body != null && !body.isDisposed()) {
			body.setVisible(visible);
		}
	}

	/** An expanded page body is shown, a collapsed one hidden. */
	void setExpanded(boolean expanded) {
		setVisible(expanded);
	}

	Event getEvent() {
		return event;
	}

	/** Ends any press or drag in progress. */
	void reset() {
		pressed = false;
		active = false;
	}
}
