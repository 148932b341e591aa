package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * To clear the value, restoring the path text field from the parameter value.
 */
class ClearSearchListener extends SelectionAdapter {
	
	final FileChooserComposite owner;
	/**
	 * Constructor.
	 * @param fileChooserComposite
	 */
	ClearSearchListener(final FileChooserComposite fileChooserComposite) {
		super();
		this.owner = fileChooserComposite;
	}

	/**
	 * Restoring path text field.
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// The value is cleared first. The path field is then refilled only when the parameter
		// holds a String. Otherwise it keeps what setValue("") left.
		owner.setValue("");
		if (owner.parameter.getValue() != null && (owner.parameter.getValue() instanceof String)) {
			FileChooserComposite.getPathText(owner).setText((String) owner.parameter.getValue());
		}
		// The field is repainted in both cases, including when no String value was found.
		FileChooserComposite.getPathText(owner).redraw();
	}

}
