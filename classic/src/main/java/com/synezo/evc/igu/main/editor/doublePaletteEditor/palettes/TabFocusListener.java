/*
 * Brings the properties palette's tab to the front when a property change named
 * "focus_properties_tab" arrives, doing nothing if that tab is already selected or the tab item is
 * missing or disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TabFocusListener implements PropertyChangeListener {

    final PropertiesPalette owner;

    TabFocusListener(PropertiesPalette owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (owner.getTabItem() == null || owner.getTabItem().isDisposed()) { return; }

        if (evt.getPropertyName().equals("focus_properties_tab")) {
            if (!owner.getTabItem().equals(owner.getContainer().getTabFolder().getSelection())) {
                owner.getContainer().getTabFolder().setSelection(owner.getTabItem());
            }
        }
    }
}
