/*
 * Undoable command that shows the page-import dialog for an ImportPageActionOperation and keeps
 * the dialog's return code; undo, redo and the property-change records are delegated to the
 * wrapped operation, and undo is offered only when the dialog returned 0.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ImportPageDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.ImportPageActionOperation;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

class ImportPageCommand extends CreationOperationCommand {
	
	/**
	 * Return code of the import dialog, set by execute(); it stays 0 until execute runs.
	 */
	int result5;
	final ImportScreenAction outer;
	
	ImportPageCommand(
			ImportScreenAction bla,
			ICreateTeamworkUnitOperation operation5) {
		super(operation5);
		outer = bla;
	}


	public void execute() {
		
		Shell shell = Application.getShell();
		PFileDialog fileDialog = new PFileDialog(shell, SWT.OPEN);
		fileDialog.setFileName((new File("*.vpa")).getAbsolutePath());
		
		String[] vectorExtensions =
			{"*.vpa"};
		
		fileDialog.setText(ImportScreenAction.getBundle(outer)
			.getString("importPage"));
		fileDialog.setFilterExtensions(vectorExtensions);

			ImportPageDialog operationDialog =
				new ImportPageDialog(Application.getShell(), (ImportPageActionOperation)getOperation());
			result5 = operationDialog.openDialog();
		
	}
	
	public void undo() {
		getOperation().undo();
	}
	
	public void redo() {
		getOperation().redo();
	}

	public List<PropertyChangeRecord> getFirePropertiesRedo() {
		return getOperation().getFirePropertiesRedo();
	}

	public List<PropertyChangeRecord> getFirePropertiesUndo() {
		return this.getOperation().getFirePropertiesUndo();
	}

	public boolean canUndo() {
		// Any result other than 0 leaves the command not undoable.
		if(result5 == 0) {
			return true;
		}
		return false;
	}

	public int getResult() {
		return result5;
	}
}
