/*
 * Closes an open action editor in an EventActionComposite. It shows the section's idle panel
 * again, disposes the editor controls, clears the owner's edited expression and collapses the
 * editor area.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ClearSectionListener implements SelectionListener {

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
	 * @param button
	 */
	ClearSectionListener(EventActionComposite owner, Button button) {

		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The pressed button sits in the editor container (child 1 of the section), so the
		// section's child 0 is the idle panel that is restored.
		final Composite panel = (Composite) button.getParent().getParent()
				.getChildren()[0];
		((GridData) panel.getLayoutData()).exclude = false;
		panel.setVisible(true);

		// The section is captured here because the next loop disposes the button itself, after
		// which its parent can no longer be read.
		final Composite section = button.getParent().getParent();
		for (final Control child : button.getParent().getChildren())
			child.dispose();
		EventActionComposite.setEditedExpressionOf(owner, null);
		((GridData) section.getChildren()[1].getLayoutData()).heightHint = 0;
		owner.layout(true, true);

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
