/*
 * Imports a widget library from a file the user picks. run opens a file dialog filtered to the
 * .jpl extension and checks the choice. On a valid file it puts that file into the first parameter
 * of an import operation and executes the prefilled command on the shared command stack. An
 * invalid choice shows a warning and reopens the dialog until the user picks a valid file or
 * cancels.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.widgets.ImportWidgetsLibraryOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ImportWidgetsAction extends Action implements IWorkbenchAction {

	public final static String IMPORT_WIDGETS_ACTION_ID = "com.synezo.evc.igu.actions.importWidgets";
	private EVCProjectModel project;
	public final static ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	public static final ResourceBundle errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

	/**
	 * Constructor import widgets action
	 */
	public ImportWidgetsAction(EVCProjectModel project, boolean more) {
		setId(IMPORT_WIDGETS_ACTION_ID);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		// With more set, the label is the widget-library text followed by "..."; otherwise it is
		// the plain import label.
		if (more) {
			setText(bundle.getString("widgetLibrary") + "..."); //$NON-NLS-1$
		} else {
			setText(bundle.getString("importWidgetLibrary")); //$NON-NLS-1$
		}
		setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.12"));
		this.project = project;
	}

	/**
	 * Dispose
	 */
	public void dispose() {
	}

	/**
	 * Run action
	 */
	public void run() {
		PFileDialog pfd = new PFileDialog(Application.getShell(), SWT.OPEN);

		pfd.setText(operationsBundle.getString("importWidgetsLib"));
		pfd.setFilterExtensions(new String[]{"*.jpl"});
		String selectedFile = pfd.open();

		// A cancelled dialog returns null, which ends the action and any repeated prompt.
		if (selectedFile == null) {
			return;
		}

		File file = new File(selectedFile);
		// The filter does not stop a typed name, so the file must also exist and end with ".jpl".
		// The check is case sensitive, so "lib.JPL" is rejected.
		if (!file.exists() || !selectedFile.endsWith(".jpl")) {
			String msg = errorsBundle.getString("errInvalidFile");	//$NON-NLS-1$
			MessageDialog2.showWarning(
					Application.getShell(),
					"", msg); //$NON-NLS-1$
			// ask again for a file
			run();
		} else {
			Operation op = new ImportWidgetsLibraryOperation();
			List<OperationParameter> parsLibrary = op.getParametersToShow();
			// The value is the File object, not the path string, and it goes into the operation's
			// first shown parameter.
			parsLibrary.get(0).setValue(file);
			FilledOperationCommand cmd = new FilledOperationCommand(op, parsLibrary);
			Application.commandStack.execute(cmd);
		}
	}
}
