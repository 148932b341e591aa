/*
 * Brings an events palette's tab to the front when a "focus_event_tab" property change arrives,
 * then refreshes the selection of its events tree.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FocusTabListener implements PropertyChangeListener {
    final EventsPalette owner;

	FocusTabListener(EventsPalette palette) {
		owner = palette;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events that arrive after the tab item is gone or disposed are dropped.
        if (!(owner.getTabItem() == null || owner.getTabItem().isDisposed())) {
            if (event.getPropertyName().equals("focus_event_tab")) {
                // With no container, or with this tab already selected, nothing is selected or
                // refreshed.
                if (owner.getContainer() != null
                        && !owner.getContainer().getTabFolder().getSelection().equals(
                                owner.getTabItem())) {
                    owner.selectTab();
                    EventsPalette.getEventsTree(owner).refreshSelection();
                }
            }
        }
    }
}
