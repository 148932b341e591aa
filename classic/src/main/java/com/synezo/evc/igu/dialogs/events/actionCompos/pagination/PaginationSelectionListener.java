package com.synezo.evc.igu.dialogs.events.actionCompos.pagination;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection listener of the pagination step.
 *
 */
class PaginationSelectionListener implements SelectionListener {
	/**
	 * Parent composite for the pagination step.
	 */
	final PaginationComposite composite;

	/**
	 * Creates a new listener.
	 * @param paginationComposite Parent pagination step.
	 */
	PaginationSelectionListener(PaginationComposite paginationComposite) {
		composite = paginationComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Copies the combo's index into the step. Indexes follow the item order added in
		// buildLayout: 0 first, 1 previous, 2 next, 3 last.
		PaginationComposite.setSelectedIndex(composite, PaginationComposite.getSelector(composite).getSelectionIndex());
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		// nothing
	}
}
