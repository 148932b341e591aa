package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectedItemListener implements SelectionListener {

	final UnitSelectionListener listCompo;

	SelectedItemListener(UnitSelectionListener listCompo) {
		this.listCompo = listCompo;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing to do
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// This fires when there is no default value yet or the selection differs from the first
		// one. Reselecting the current value does nothing.
		if (UnitSelectionListener.getDefaultValues(listCompo).size() > 0
				&& !UnitSelectionListener.getDefaultValueCombo(listCompo).getSelectedValue().equals(UnitSelectionListener.getDefaultValues(listCompo).get(0))
				|| UnitSelectionListener.getDefaultValues(listCompo).size() == 0) {
			// Afterwards the list always holds exactly one value, the current selection.
			UnitSelectionListener.getDefaultValues(listCompo).clear();
			UnitSelectionListener.getDefaultValues(listCompo).add(UnitSelectionListener.getDefaultValueCombo(listCompo).getSelectedValue());
			listCompo.firePropertyChange("Operation", null, null);
		}
	}

}
