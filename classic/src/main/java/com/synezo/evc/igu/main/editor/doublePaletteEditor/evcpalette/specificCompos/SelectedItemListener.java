/*
 * When an item is picked, makes the default-value combo's current value the only entry in the
 * CategoryItemPropertiesPanel's default values list. It then fires an "Operation" property change.
 * This happens only when the list is empty or its first entry differs from the combo value.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectedItemListener implements SelectionListener {

	final CategoryItemPropertiesPanel listCompo;

	SelectedItemListener(CategoryItemPropertiesPanel listCompo) {
		this.listCompo = listCompo;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing to do
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// && binds tighter than ||, so the test reads: non-empty with a different first entry, or
		// empty. Picking the value already first changes nothing.
		if (CategoryItemPropertiesPanel.getDefaultValues(listCompo).size() > 0
				&& !CategoryItemPropertiesPanel.getDefaultValueCombo(listCompo).getValue().equals(CategoryItemPropertiesPanel.getDefaultValues(listCompo).get(0))
				|| CategoryItemPropertiesPanel.getDefaultValues(listCompo).size() == 0) {
			CategoryItemPropertiesPanel.getDefaultValues(listCompo).clear();
			CategoryItemPropertiesPanel.getDefaultValues(listCompo).add(CategoryItemPropertiesPanel.getDefaultValueCombo(listCompo).getValue());
			listCompo.firePropertyChange("Operation", null, null);
		}
	}

}
