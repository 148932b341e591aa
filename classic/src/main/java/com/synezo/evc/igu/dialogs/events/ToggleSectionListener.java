package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows or hides one section of a style composite to match the check state of its toggle button.
 */
class ToggleSectionListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final StyleElementComposite owner;

	/**
	 * the container control for the section to toggle visibility.
	 */
	private final Composite composite;
	/**
	 * the button which trigger the section to show/hide.
	 */
	private final Button button;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 * @param composite
	 * @param button
	 */
	ToggleSectionListener(StyleElementComposite owner, Composite composite,
			Button button) {
		this.owner = owner;

		this.composite = composite;
		this.button = button;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// The section's layout data must be RowData, or this cast throws.
		final RowData rowData = (RowData) composite.getLayoutData();

		// Excluding the section as well as hiding it stops the row layout from leaving an empty
		// gap where it was.
		rowData.exclude = !button.getSelection();
		composite.setVisible(!rowData.exclude);

		// Runs after the exclude change so the owner's sizes are recomputed without the hidden
		// section.
		StyleElementComposite.refreshSizes(owner);
	}

}
