/*
 * Handles a plain text entry: it shows the text upper-cased as the title, sets a new Variable
 * built from null and the combo's project as the selection, and fires an SWT.Selection event whose
 * data is the text.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.model.businessLogic.Variable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

class TextSelectAdapter extends SelectionAdapter {

	final VariableTargetComposite combo;
	private final String text;

	TextSelectAdapter(VariableTargetComposite combo, String text) {
		this.combo = combo;
		this.text = text;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		final String upperCase = text.toUpperCase();
		combo.titleLabel.setText(upperCase);
		// The selection becomes a new Variable object, not one from the model.
		combo.setSelectedVariable(new Variable(null, combo.project));

		Event eventObj = new Event();
		// Listeners get the text as given, not the upper-cased title.
		eventObj.data = text;
		combo.notifyListeners(SWT.Selection, eventObj);
	}

}
