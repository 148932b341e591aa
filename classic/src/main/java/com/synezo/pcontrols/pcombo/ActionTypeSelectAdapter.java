/*
 * Handles a click on one action-kind entry: it shows the kind's localized name in upper case as
 * the combo title, stores the kind on the combo and fires an SWT.Selection event whose data is the
 * ActionKind.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

class ActionTypeSelectAdapter extends SelectionAdapter {

	final ActionTypeStepComposite combo;
	private final ActionKind actionType;

	ActionTypeSelectAdapter(ActionTypeStepComposite combo,
	        ActionKind actionType) {
		this.combo = combo;
		this.actionType = actionType;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Builds the message key from the lower-cased enum name; a constant named OPEN looks up
		// "ActionCompositeTypes.open".
		String typeName = "ActionCompositeTypes."
		        + actionType.name().toLowerCase();
		String actionTypeName = Messages2.getMessage(typeName);
		final String upperCase = actionTypeName.toUpperCase();
		combo.titleLabel.setText(upperCase);
		ActionTypeStepComposite.setActionTypeField(combo, actionType);

		// Listeners on the combo receive the chosen ActionKind through the event's data field.
		Event eventObj = new Event();
		eventObj.data = actionType;
		combo.notifyListeners(SWT.Selection, eventObj);
	}

}
