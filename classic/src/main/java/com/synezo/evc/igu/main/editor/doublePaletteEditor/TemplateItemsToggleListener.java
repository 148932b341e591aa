/*
 * Mirrors the template items check item into GefUtilities.animateEnabled. On selection it copies
 * the item's new state into the flag, swaps the tooltip between the hide and show bundle wording,
 * and refreshes the tool bar's selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TemplateItemsToggleListener implements SelectionListener {

    final DoublePaletteToolBar paletteBar;

    TemplateItemsToggleListener(DoublePaletteToolBar obj) {
        this.paletteBar = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT has already flipped the item, so true means it was just checked and the tooltip now
        // offers to hide.
        if (paletteBar.templateItemsToggle.getSelection()) {
            GefUtilities.animateEnabled = true;
            paletteBar.templateItemsToggle
                    .setToolTipText(paletteBar.bundle.getString("hideTemplateItemsToolTip"));
        } else {
            GefUtilities.animateEnabled = false;
            paletteBar.templateItemsToggle
                    .setToolTipText(paletteBar.bundle.getString("showTemplateItemsToolTip"));
        }
        DoublePaletteToolBar.refresh(paletteBar);
    }

}
