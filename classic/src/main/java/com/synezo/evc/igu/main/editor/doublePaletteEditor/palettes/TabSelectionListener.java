/*
 * Refreshes the properties tree whenever the owner's tab folder selects the properties palette's
 * own tab; selecting another tab, having no selection, or a tree not yet created causes no
 * refresh, and default selection is ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.pcontrols.ptabfolder.PTabItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TabSelectionListener implements SelectionListener {

    final PropertiesPalette owner;

    TabSelectionListener(PropertiesPalette owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent arg0) {
        // ignoring default selected
    }

    public void widgetSelected(SelectionEvent arg0) {
        PTabItem selected = owner.getContainer().getTabFolder().getSelection();
        if (PropertiesPalette.getPropertiesTreeOf(owner) != null && selected != null) {
            if (selected.equals(owner.getTabItem())) {
                PropertiesPalette.getPropertiesTreeOf(owner).refresh();
            }
        }
    }
}
