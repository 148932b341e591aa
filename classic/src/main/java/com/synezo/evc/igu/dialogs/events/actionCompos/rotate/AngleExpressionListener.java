/*
 * On every text change of the angle combo, maps the shown label back to a value type and makes the
 * panel show that type's composite, which also sets valueType.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AngleExpressionListener implements ModifyListener {

	final RotateParametersStepComposite panel;

	AngleExpressionListener(RotateParametersStepComposite panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		RotateParametersStepComposite.selectValueType(panel, RotateParametersStepComposite.resolveType(panel,
				RotateParametersStepComposite.getAngleCombo(panel).getText2()));
	}
}
