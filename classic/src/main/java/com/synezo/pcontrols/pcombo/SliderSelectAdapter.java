/*
 * Collapses the text field's selection to a caret when a selection event arrives.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SliderSelectAdapter extends SelectionAdapter {

	final ComboBase slider;

	SliderSelectAdapter(ComboBase slider) {
		this.slider = slider;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// If the current selection starts at the event's x the caret goes to x, otherwise to y;
		// e.g. selection (3,7) with x 3 leaves the caret at 3.
		if (slider.textField.getSelection().x == e.x)
			slider.textField.setSelection(e.x, e.x);
		else
			slider.textField.setSelection(e.y, e.y);
	}
}
