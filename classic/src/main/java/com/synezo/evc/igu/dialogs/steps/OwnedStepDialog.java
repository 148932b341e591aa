/*
 * A walkthrough step dialog that remembers the StepPopup it belongs to. Closing it runs the
 * inherited close first, then passes that popup to StepPopup.refreshLayout.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class OwnedStepDialog extends WalkthroughStepDialog {

	/**
	 * Set once by the constructor and passed to StepPopup.refreshLayout on every close.
	 */
	final StepPopup owner;

	OwnedStepDialog(StepPopup step, Shell parentShell, String title, 
			String description, ImageDescriptor icon, 
			ArrowPosition arrowPosition, Direction direction) {
		
		super(parentShell, title, description, icon, arrowPosition, direction);
		owner = step;
	}
	
	@Override
	public void close() {
		super.close();
		
		StepPopup.refreshLayout(owner);
	}
}
