package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.PrototypeSelectorDialog;

/**
 * This class is a task that opens the dialog to replace the content of a
 * prototype and stores the user's choices in the calling class.
 *
 */
class ReplaceWithDialogTask implements Runnable {

	/**
	 * Hold reference for the parent.
	 */
	final ReplaceWithAction owner;


	/**
	 * Constructor.
	 *
	 * @param actionRef
	 *            Reference to the calling class.
	 */
	ReplaceWithDialogTask(final ReplaceWithAction actionRef) {
		this.owner = actionRef;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		// The prototype named as the project is selected first.
		PrototypeSelectorDialog dialog = new PrototypeSelectorDialog(owner.getShell(), this.owner.getProjectName(),
				ReplaceWithAction.getBundles(owner), Messages2.getMessage("UsernoteReplaceWithDialog.intro"),
				Messages2.getMessage("UsernoteReplaceWithDialog.title"),
				Messages2.getMessage("UsernoteReplace.aboutLabel"), Messages2.getMessage("UsernoteReplace.notifyLabel"));
		dialog.setOkLabel(Messages2.getMessage("UsernoteReplaceWithDialog.replace"));
		// The owner's fields are filled only after openDialog returns, so the owner must read them
		// only once this task has run.
		this.owner.operationCount = dialog.openDialog();
		this.owner.prototype = dialog.getSelectedPrototype();
		this.owner.metricsNote = dialog.getDescription();
		this.owner.flagged = dialog.isYesSelected();
	}

}
