/*
 * Handles clicks on an add button of the requirements preference page. It asks
 * RequirementsPreferencePage.createCustomFieldRow to add an empty text field row to the container,
 * resizes the container to its new preferred height, and lays out the scroller's parent again. It
 * then focuses the new field and scrolls to it.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

class AddTextFieldSelectionListener extends SelectionAdapter {

	final RequirementsPreferencePage owner;
	private final ScrolledComposite scroller;
	private final Button button;
	private final Composite container;

	AddTextFieldSelectionListener(
			RequirementsPreferencePage owner,
			ScrolledComposite scrolledComposite,
			Button button, Composite newRow) {
		super();
		this.owner = owner;
		this.scroller = scrolledComposite;
		this.button = button;
		this.container = newRow;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		Text createdItem = RequirementsPreferencePage.createCustomFieldRow(
				owner, scroller,
				button, container, "");

		Point newSize = container.computeSize(-1, -1);
		// The width depends on the preferred height: a height of 200 gives 320x200, and a height
		// of 400 gives 300x400.
		container.setSize((newSize.y < 360 ? 320 : 300), newSize.y);
		scroller.getParent().layout(true, true);
		createdItem.setFocus();
		scroller.showControl(createdItem);
	}
}
