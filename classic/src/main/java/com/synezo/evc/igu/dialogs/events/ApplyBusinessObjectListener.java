/*
 * Starts a new edit when an action button of an EventActionComposite is pressed. It first closes
 * any expression already being edited by restoring the idle layout of the other button panels. It
 * then builds a fresh operation from the pressed button's text and the stored business object,
 * records it as the owner's edited expression, and opens its editor inside the stored container.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.businessObjects.BusinessObject;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class ApplyBusinessObjectListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final EventActionComposite owner;

	/**
	 * the button which trigger the action to evaluate
	 */
	private final Button button;

	/**
	 * the business object related to this action
	 */
	private final BusinessObject businessObject;

	/**
	 * the container control for this action item.
	 */
	private final Composite composite;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 * @param button
	 * @param businessObject
	 * @param composite
	 */
	ApplyBusinessObjectListener(EventActionComposite owner, Button button,
			BusinessObject businessObject, Composite composite) {

		this.owner = owner;
		this.button = button;
		this.businessObject = businessObject;
		this.composite = composite;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// Clear previous selection
		final List<Button> actionButtons = EventActionComposite
				.getActionButtons(owner);

		// The edited expression is checked only once, before the loop, so every unselected button
		// is reset even after the first pass sets the expression to null.
		if (EventActionComposite.getEditedExpressionOf(owner) != null) {

			for (final Button actionButton : actionButtons) {
				if (!actionButton.getSelection()) {

					final Composite buttonPanel = EventActionComposite
							.getButtonPanels(owner).get(actionButton);
					// Each button panel holds the idle panel as child 0 and the editor area as
					// child 1; un-excluding child 0 and setting child 1's height hint to 0 swaps
					// the panel back to its idle state.
					final Composite panel = (Composite) buttonPanel.getChildren()[0];
					((GridData) panel.getLayoutData()).exclude = false;
					panel.setVisible(true);

					EventActionComposite.setEditedExpressionOf(owner, null);
					((GridData) buttonPanel.getChildren()[1].getLayoutData()).heightHint = 0;
					owner.layout(true, true);

				}
			}
		}

		// The new expression must be stored before the next call, because openEditorOf reads it
		// back from the owner.
		EventActionComposite
				.setEditedExpressionOf(owner, EventActionComposite
						.createOperationOf(owner, button.getText(),
								businessObject));
		EventActionComposite.openEditorOf(owner,
				EventActionComposite.getEditedExpressionOf(owner), composite);

	}
}
