/*
 * Handles a choice in ScreenCompo's template combo. When the chosen name differs from the current
 * template, it looks that name up in the owner's project. If found, that template is adopted and
 * Operation is fired; otherwise the combo is refilled and the current template is reselected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TemplateSelectionListener implements SelectionListener {
	final ScreenCompo owner;

	TemplateSelectionListener(ScreenCompo owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// if different old and actual
		if (!owner.template.getName().equals(owner.templateCombo.getText2())) {
			// A null lookup means the project has no template by that name, so nothing is fired
			// and the combo is rebuilt from the owner's known names.
			if (ScreenCompo.projectOf(owner).getTemplate(owner.templateCombo.getText2()) != null) {
				owner.template = ScreenCompo.projectOf(owner).getTemplate(owner.templateCombo.getText2());
				owner.firePropertyChange("Operation", null, null);
			} else {
				owner.templateCombo.setItems(ScreenCompo.templateNamesOf(owner));
				owner.templateCombo.selectItem(owner.template.getName());
			}
		}
	}
}
