/*
 * Progress dialog for a generation run whose Cancel button stops the running generator before the
 * dialog closes.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ShellDialog;

import org.eclipse.swt.widgets.Shell;

class GenerationProgressDialog extends ShellDialog {

	final GenerationRunnable action;

	GenerationProgressDialog(GenerationRunnable action, Shell shell) {
		super(shell);
		this.action = action;
	}

	@Override
	protected void prepareShell(Shell shell) {
		super.prepareShell(shell);
		shell.setText(Messages2.getMessage("AbstractGeneratorAction.0"));
	}

	@Override
	protected void cancelPressed() {
		// The generator is aborted only when the action behind the runnable has one; the dialog
		// closes either way.
		if(GenerationRunnable.getAction(action).generator!=null)
			GenerationRunnable.getAction(action).generator.abort();
		close();
		super.cancelPressed();
	}
	
}
