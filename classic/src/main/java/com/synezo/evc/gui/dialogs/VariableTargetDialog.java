/*
 * The constructor snapshots the current project's variables, keeping only Variable instances, so
 * row i of the list always matches variables.get(i). createDialogArea fills and preselects the
 * list from that snapshot, and okPressed maps the selected row back by that index before closing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to choose the variable an event case targets, among the current project's variables.
 * The variable it opens with is selected; getVariable gives the chosen one after OK.
 */
public class VariableTargetDialog extends PTitleAreaDialog {

	private ResourceBundle mainWindowBundle;

	private Variable variable;

	private List<Variable> variables = new ArrayList<Variable>();

	private org.eclipse.swt.widgets.List variablesList;

	public VariableTargetDialog(Shell parent, Variable variable) {
		super(parent, SWT.CLOSE);
		this.variable = variable;
		// Loaded for the current locale; createContents reads the dialog title from it.
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		for (ModelVariable modelVariable : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
				.getVariablesManager().getVariables()) {
			// Other ModelVariable kinds are left out, so they can never be chosen.
			if (modelVariable instanceof Variable) {
				variables.add((Variable) modelVariable);
			}
		}
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite composite = super.createDialogArea(parent);
		variablesList = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		variablesList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (Variable each : variables) {
			variablesList.add(each.getName());
		}
		// indexOf compares with equals. A null variable, or one not among the current project's
		// variables, gives -1 and the list opens with no selection.
		int index = variables.indexOf(variable);
		if (index >= 0) {
			variablesList.select(index);
		}
		return composite;
	}

	@Override
	public PComposite createContents() {
		PComposite panel = super.createContents();
		setTitle(mainWindowBundle.getString("variablesDescription"));
		return panel;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed 350x400 pixel opening size.
		return new Point(350, 400);
	}

	@Override
	protected void okPressed() {
		// With no row selected, OK keeps the variable the dialog opened with.
		int index = variablesList.getSelectionIndex();
		if (index >= 0) {
			variable = variables.get(index);
		}
		// The choice is stored before the base close runs, so getVariable already holds it when
		// the dialog returns.
		super.okPressed();
	}

	public Variable getVariable() {
		return variable;
	}
}
