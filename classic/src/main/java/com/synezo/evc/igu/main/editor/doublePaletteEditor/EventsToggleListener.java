/*
 * Mirrors the events check item into GefUtilities.autoSave. On selection the flag takes the item's
 * new state, the tooltip switches between the hide and show wording from the tool bar's bundle,
 * and the tool bar refreshes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EventsToggleListener implements SelectionListener {

    final DoublePaletteToolBar paletteBar;

    EventsToggleListener(DoublePaletteToolBar obj) {
        this.paletteBar = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The tooltip names what a further click would do, so a checked item offers to hide the
        // events.
        if (paletteBar.eventsToggle.getSelection()) {
            GefUtilities.autoSave = true;
            paletteBar.eventsToggle.setToolTipText(paletteBar.bundle.getString("hideEventsToolTip"));
        } else {
            GefUtilities.autoSave = false;
            paletteBar.eventsToggle.setToolTipText(paletteBar.bundle
                    .getString("showEventsToolTip"));
        }
        DoublePaletteToolBar.refresh(paletteBar);

    }

}
