/*
 * Keeps the panel's valueType in step with user changes to the angle combo by comparing the
 * current selection index with the last one recorded in comboIndex.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AngleComboListener implements ModifyListener {

	final RotateParametersStepComposite panel;

	AngleComboListener(RotateParametersStepComposite panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Only a changed selection index re-resolves the type from the combo's label.
		if (panel.comboIndex != RotateParametersStepComposite.getAngleCombo(panel).getSelectionIndex()) {
			panel.valueType = RotateParametersStepComposite.resolveType(panel,
					RotateParametersStepComposite.getAngleCombo(panel).getText2());
		}
		// Recorded on every event, so the next comparison is made against this selection.
		panel.comboIndex = RotateParametersStepComposite.getAngleCombo(panel).getSelectionIndex();
	}
}
