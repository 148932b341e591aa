package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;

/**
 * A listener for a visibility toggle button that shows or hides the composite connected to that toggle button
 * in a style properties composite.
 */
class VisibilityToggleListener implements SelectionListener {
	/**
	 * The style parameters composite.
	 */
	final StyleParametersStepComposite owner;

	/**
	 * The specific composite related to this option.
	 */
	private final PComposite composite;

	/**
	 * The button linked to the specific parameters composite.
	 */
	private final PButton toggle;

	/**
	 * Basic constructor.
	 * 
	 * @param composite the style parameters composite.
	 * @param propertiesComposite the specific parameters composite.
	 * @param toggleButton the button linked to the properties composite.
	 */
	VisibilityToggleListener(StyleParametersStepComposite composite, PComposite propertiesComposite,
			PButton toggleButton) {
		owner = composite;
		this.composite = propertiesComposite;
		toggle = toggleButton;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Toggles the visibility of the composite.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// Unlike the per-style listeners, this one only shows or hides the given composite. It
		// creates no editor and reloads no style.
		final RowData rowData = (RowData) composite.getLayoutData();
		// Without exclude, a hidden composite would still take up its row and leave a blank gap.
		// The two flags are kept opposite.
		rowData.exclude = !toggle.getSelection();
		composite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
