/*
 * Handles a click on a value entry: it shows the entry's text as the title unchanged, stores the
 * linked ModelVariable on the combo and fires an SWT.Selection event carrying that variable.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.model.businessLogic.ModelVariable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

class ValueSelectAdapter extends SelectionAdapter {

	final VariableTargetComposite combo;
	private final String text;
	private final ModelVariable variable;

	ValueSelectAdapter(VariableTargetComposite combo, String text,
	        ModelVariable variable) {
		this.combo = combo;
		this.text = text;
		this.variable = variable;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		combo.titleLabel.setText(text);
		// The variable is stored before notifying, so listeners reading the combo see the new
		// selection.
		VariableTargetComposite.setVariableOf(combo, variable);

		Event eventObj = new Event();
		// Listeners receive the ModelVariable itself as data, not its display text.
		eventObj.data = variable;
		combo.notifyListeners(SWT.Selection, eventObj);
	}

}
