/*
 * Calls bringDown when the edited edit part is deactivated, so the editor, listeners and feedback
 * do not outlive the part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;

class PartDeactivatedListener extends EditPartListener.Stub {
	final DirectEditManagerBase editManager;

	PartDeactivatedListener(DirectEditManagerBase owner) {
		this.editManager = owner;
	}

	public void partDeactivated(EditPart editpart) {
		editManager.bringDown();
	}
}
