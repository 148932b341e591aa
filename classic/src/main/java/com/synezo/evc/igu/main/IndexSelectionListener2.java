package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A selection listener for the menu items of a LineMarkerSelector. 
 * 
 *
 */
class IndexSelectionListener2 implements SelectionListener {

	final LineMarkerSelector owner;
	/**
	 * Fixed index of the option this menu item stands for.
	 */
	private final int index;

	/**
	 * Constructor of the class, that requires a parent LineMarkerSelector object.
	 * @param owner
	 * @param index
	 */
	IndexSelectionListener2(LineMarkerSelector owner, int index) {
		this.owner = owner;
		this.index  = index;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// Selecting picks this item's option and then resets the option menu.
		// widgetDefaultSelected does nothing.
		owner.selectOption(index);
		LineMarkerSelector.resetOptionMenu(owner);
		
	}

}
