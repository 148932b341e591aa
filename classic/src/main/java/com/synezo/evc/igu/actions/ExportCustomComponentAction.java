/*
 * Exports a chosen custom component. run opens a dialog listing the project's custom components.
 * On OK it passes the export path and the selected component to
 * ExportCustomComponentOperation.execute2 as a two-element parameter vector. Any other dialog
 * result leaves the operation unexecuted.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.customComponents.ExportCustomComponentDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.customComponents.ExportCustomComponentOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Shows a dialog which lists the custom components in the project and
 * lets the user select which to export
 */
public class ExportCustomComponentAction extends Action implements ActionFactory.IWorkbenchAction {
	
	public static final String ACTION_ID = "com.synezo.evc.igu.actions.exportCustomComponent";
	
	private EVCProjectModel project; 
	
	public ExportCustomComponentAction(EVCProjectModel project) {
		setId(ACTION_ID);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		String actionName = bundle.getString("customComponent");
		setText(actionName + "...");
		setToolTipText(operationsBundle.getString("exportComponent"));
		
		this.project = project;
	}
	
	/**
	 * Required by IWorkbenchAction; this action registers no listeners, so there is nothing to
	 * release.
	 */
	public void dispose() {
		
	}
	
	@Override
	public void run() {
		// The operation is built before the dialog opens, so it exists even when the user cancels.
		ExportCustomComponentOperation operation = new ExportCustomComponentOperation(project);
		
		ExportCustomComponentDialog dialog = 
			new ExportCustomComponentDialog(Application.getMainShell(), project.getCustomComponents());
		if (dialog.openDialog() == Dialog.OK) {
			// Parameters are positional: the export path goes in at index 0 and the selected
			// component at index 1, and the operation receives them in that order.
			Vector<OperationParameter> parameters = new Vector<OperationParameter>();
			OperationParameter parameter = new OperationParameter();
			parameter.setValue((Object) dialog.getExportPath());
			parameters.add(0, parameter);
			parameter = new OperationParameter();
			parameter.setValue(dialog.getSelectedComponent());
			parameters.add(1, parameter);
			operation.execute2(parameters, true);
		}
	}
}
