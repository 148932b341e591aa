/*
 * Applies a chosen menu entry: puts the event's localized type name and large icon on the owning
 * tool item and asks the events composite to display the event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.events.Event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SubmenuItemListener extends SelectionAdapter {
	final EventToolItemListener toolItemListener;

	private final Event event;

	SubmenuItemListener(EventToolItemListener toolItemListener, Event event) {
		this.toolItemListener = toolItemListener;
		this.event = event;
	}

	public void widgetSelected(SelectionEvent e) {
		String name = EventToolItemListener.getOwner(toolItemListener).operationsBundle.getString(event.getType()
				.getName());
		// Names longer than 14 characters are split onto two lines, but only when
		// GefResources.editorSuppressed is set.
		if (name.length() > 14 && GefResources.editorSuppressed) {
			name = wrapLabel(name);
		}
		EventToolItemListener.getToolItem(toolItemListener).setText(name);
		EventToolItemListener.getToolItem(toolItemListener).setImage(
				EventToolItemListener.getToolIconFor(toolItemListener, event));
		EventsComposite.refreshEvent(EventToolItemListener.getOwner(toolItemListener), event);
	}

	/**
	 * Breaks at the last space, so only the final word moves down: "Mouse button pressed" becomes
	 * "Mouse button\npressed".
	 */
	private String wrapLabel(String baseName) {
		int idx = baseName.lastIndexOf(" ");
		String caption = baseName.substring(idx + 1);
		baseName = baseName.substring(0, idx);
		baseName = baseName + "\n" + caption;
		return baseName;
	}
}
