package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.businessObjects.BusinessObject;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds a pagination function from a business object and opens it for editing in this item's
 * container.
 */
class ApplyObjectListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final ExecutePaginationPanel owner;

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
	ApplyObjectListener(ExecutePaginationPanel owner, Button button,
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

		// The function is named after the button's text. Each click replaces the owner's previous
		// expression.
		ExecutePaginationPanel.setExpressionOf(owner, ExecutePaginationPanel
				.createPaginationFunctionOf(owner, button.getText(),
						businessObject));

		// Reads the expression back from the owner so the editor works on the stored one.
		ExecutePaginationPanel.editExpressionOf(owner, ExecutePaginationPanel
				.getExpressionOf(owner), composite);

	}
}
