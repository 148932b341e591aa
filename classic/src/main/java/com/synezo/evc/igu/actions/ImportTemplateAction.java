/*
 * Workbench action that imports a template into the project it was built with. Running it wraps a
 * new `ImportTemplateOperation` in an `ImportTemplateCommand` and executes that on the
 * application's shared command stack. Labels come from locale bundles read once in the
 * constructor. The operations bundle and project stay available to package classes through static
 * accessors.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ImportTemplateOperation;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ImportTemplateAction extends Action implements IWorkbenchAction {
	//Constants
	public static final String IMPORT_TEMPLATE_ID = "com.synezo.evc.igu.actions.importTemplate";
	
	//Attributes
	private EVCProjectModel project;
	private ResourceBundle operationsBundle;
	
	public ImportTemplateAction(EVCProjectModel project){
		super();
		setId(IMPORT_TEMPLATE_ID);
		// Kept for later use through `getOperationsBundle`; the main-window bundle is needed only
		// for the label and is not stored.
		this.operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		// The ellipsis is appended in code, so the bundle entry holds only the bare word.
		this.setText(bundle.getString("template") + "...");
		this.setToolTipText(operationsBundle.getString("importTemplate"));
		this.project = project;
	}
	
	/**
	 * Empty because the action holds no resources of its own.
	 */
	public void dispose() {
	}

	public void run() {
		final ImportTemplateOperation operation = new ImportTemplateOperation(project);
		final ImportTemplateCommand command = new ImportTemplateCommand(this, operation);
		// A new operation and command are built on each run, so no state carries over between
		// imports.
		Application.commandStack.execute(command);
	}

	/**
	 * Static accessors let package classes such as the command read private fields without public
	 * getters.
	 */
	static ResourceBundle getOperationsBundle(ImportTemplateAction action) {
		return action.operationsBundle;
	}

	static EVCProjectModel getProject(ImportTemplateAction action) {
		return action.project;
	}

}
