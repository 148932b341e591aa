/*
 * Selection listener for a button: when the button is selected, it passes the owner's expression
 * item and the button's parent composite to ExecutePaginationPanel.editExpressionOf. Default
 * selection does nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class ButtonParentRefreshListener implements SelectionListener {
	private final Button button;
	final ExecutePaginationPanel owner;
	
	ButtonParentRefreshListener(ExecutePaginationPanel owner, Button button){
		this.owner = owner;
		this.button = button;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		ExecutePaginationPanel.editExpressionOf(owner, ExecutePaginationPanel.getExpressionItemOf(owner), button.getParent());
	}
	
}
