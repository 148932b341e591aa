/*
 * Mirrors the requirements check item into GefUtilities.showRulers. On selection it copies the
 * item's new state into the flag, swaps the tooltip between the hide and show bundle wording, and
 * refreshes the tool bar.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RequirementsToggleListener implements SelectionListener {

    final DoublePaletteToolBar paletteBar;

    RequirementsToggleListener(DoublePaletteToolBar obj) {
        this.paletteBar = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // This listener is only attached when the item was created, so requirementsToggle is
        // non-null whenever this runs.
        if (paletteBar.requirementsToggle.getSelection()) {
            GefUtilities.showRulers = true;
            paletteBar.requirementsToggle.setToolTipText(paletteBar.bundle
                    .getString("hideRequirementsToolTip"));
        } else {
            GefUtilities.showRulers = false;
            paletteBar.requirementsToggle.setToolTipText(paletteBar.bundle
                    .getString("showRequirementsToolTip"));
        }
        DoublePaletteToolBar.refresh(paletteBar);
    }

}
