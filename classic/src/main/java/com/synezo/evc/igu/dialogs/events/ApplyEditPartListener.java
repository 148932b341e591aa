package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Opens the editor on the owner's original expression, not the edited one, next to the clicked
 * button.
 */
class ApplyEditPartListener implements SelectionListener {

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
	ApplyEditPartListener(EventActionComposite owner, Button button) {

		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The editor is placed in the button's parent container.
		EventActionComposite.openEditorOf(owner, EventActionComposite
				.getOriginalExpressionOf(owner), button.getParent());
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
