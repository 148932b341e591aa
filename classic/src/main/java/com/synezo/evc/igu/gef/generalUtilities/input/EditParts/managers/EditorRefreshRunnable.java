/*
 * Refreshes the feedback-figure bounds of the manager that owns the given ControlBoundsAdapter,
 * through the static updateFeedback hook.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

class EditorRefreshRunnable implements Runnable {

	final ControlBoundsAdapter editor;

	EditorRefreshRunnable(ControlBoundsAdapter tempEditor) {
		this.editor = tempEditor;
	}

	@Override
	public void run() {
		DirectEditManagerBase manager = editor.owner;
		DirectEditManagerBase.updateFeedback(manager);
	}

}
