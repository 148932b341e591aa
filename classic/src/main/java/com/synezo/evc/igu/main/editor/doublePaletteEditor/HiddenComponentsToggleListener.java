/*
 * Mirrors the hidden components check item into GefUtilities.showGuides. On selection it sets the
 * flag from the item's new state, swaps the tooltip to offer the opposite action, and refreshes
 * the tool bar.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HiddenComponentsToggleListener implements SelectionListener {

    final DoublePaletteToolBar paletteBar;

    HiddenComponentsToggleListener(DoublePaletteToolBar obj) {
        this.paletteBar = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (paletteBar.hiddenComponentsToggle.getSelection()) {
            GefUtilities.showGuides = true;
            // The checked tooltip is a literal string, while the cleared tooltip is looked up in
            // MessageBundle, as the tooltip set when the tool bar is built is.
            paletteBar.hiddenComponentsToggle
                    .setToolTipText("Hide components marked as hidden");
        } else {
            GefUtilities.showGuides = false;
            paletteBar.hiddenComponentsToggle.setToolTipText(MessageBundle
                    .getMessage("UserInterface.showHidden"));
        }
        // Refreshing after the flag changes lets the refresh see the new value.
        DoublePaletteToolBar.refresh(paletteBar);

    }

}
