package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that clears the text field of a FileDeleteFieldEditor
 *
 */
class ClearTextSelectionListener implements SelectionListener {
	
	final FileDeleteFieldEditor owner;

	/**
	 * Constructor of the class, requiring the FileDeleteFieldEditor that holds the text field to empty
	 */
	ClearTextSelectionListener(FileDeleteFieldEditor owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.
	 * swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// Any normal selection empties the owner's text field. widgetDefaultSelected does nothing,
		// so a default selection leaves the text as it is.
		FileDeleteFieldEditor.getTextOf(owner).setText("");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// We don't need to implement this one
		
	}
}
