/*
 * Collects the items selected in the panel's default value list, in list order. It replaces the
 * panel's stored default values with that selection when the stored values are empty or differ,
 * then fires an "Operation" event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ListSelectionListener implements SelectionListener {

    final CategoryItemPropertiesPanel owner;

    ListSelectionListener(CategoryItemPropertiesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        List<String> selectedValues = new ArrayList();
        for (int i = 0; i < CategoryItemPropertiesPanel.getDefaultValueList(owner).getItemCount(); i++) {
            if (CategoryItemPropertiesPanel.getDefaultValueList(owner).isSelected(i)) {
                selectedValues.add(CategoryItemPropertiesPanel.getDefaultValueList(owner).getItem(i));
            }
        }
        // Beyond the list check, the update needs empty stored defaults or a differing selection.
        // List.equals is order-sensitive, so stored [b, a] against a selection read as [a, b]
        // counts as a change. When stored defaults are empty, an empty selection still triggers
        // the update.
        if (!CategoryItemPropertiesPanel.getDefaultValueList(owner).equals("") && ((CategoryItemPropertiesPanel.getDefaultValues(owner).size() > 0 && !selectedValues.equals(CategoryItemPropertiesPanel.getDefaultValues(owner))) || CategoryItemPropertiesPanel.getDefaultValues(owner).size() == 0)) {
            // The list is cleared and refilled in place, so the same list object the panel holds
            // now has the new content.
            CategoryItemPropertiesPanel.getDefaultValues(owner).clear();
            CategoryItemPropertiesPanel.getDefaultValues(owner).addAll(selectedValues);
            owner.firePropertyChange("Operation", null, null);
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }



}
