/*
 * Makes the pressed action button's panel the only one shown in an EventActionComposite. It checks
 * that button and unchecks every other one, showing its panel and hiding the others, and then
 * packs the actions canvas.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class ShowSelectedSectionListener extends SelectionAdapter {

	/**
	 * the composite which works as owner
	 */
	final EventActionComposite owner;

	/**
	 * the button which trigger the action to evaluate
	 */
	private final Button button;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 */
	ShowSelectedSectionListener(EventActionComposite owner, Button button) {

		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// The panel map is assumed to have an entry for every action button; a missing entry gives
		// null and fails on the next use.
		for (final Button actionButton : EventActionComposite.getActionButtons(owner)) {
			final Composite buttonPanel = EventActionComposite
					.getButtonPanels(owner).get(actionButton);

			if (button.equals(actionButton)) {
				actionButton.setSelection(true);
				buttonPanel.setVisible(true);
				((GridData) buttonPanel.getLayoutData()).exclude = false;

			} else {
				actionButton.setSelection(false);
				// Hidden panels are also excluded so that GridLayout gives them no space, not just
				// left blank.
				buttonPanel.setVisible(false);
				((GridData) buttonPanel.getLayoutData()).exclude = true;
			}
		}

		// Packing recomputes the canvas size after the shown panel changes.
		EventActionComposite.getActionsCanvas(owner).pack();

	}
}
