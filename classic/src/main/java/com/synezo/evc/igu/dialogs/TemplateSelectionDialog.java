/*
 * Shows the given templates by name in a single-selection list and maps the chosen row back to a
 * template when OK is pressed. The mapping is by position, so the list rows must stay in the same
 * order as the templates list.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.Template;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the given templates by name; OK closes it once one is chosen, which getSelectedTemplate
 * then returns.
 */
class TemplateSelectionDialog extends Dialog {

	/**
	 * Row i of the list is built from element i of this list, so this list must not be reordered
	 * while the dialog is open.
	 */
	private final List<Template> templates;
	private org.eclipse.swt.widgets.List templateList;
	private Template selectedTemplate;

	TemplateSelectionDialog(Shell parentShell, List<Template> templates) {
		super(parentShell);
		this.templates = templates;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		templateList = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 250;
		data.heightHint = 200;
		templateList.setLayoutData(data);
		for (Template template : templates) {
			templateList.add(template.getName());
		}
		return area;
	}

	@Override
	protected void okPressed() {
		// With no row chosen, getSelectionIndex gives -1; returning before super.okPressed keeps
		// the dialog open and leaves selectedTemplate unchanged.
		int index = templateList.getSelectionIndex();
		if (index < 0) {
			return;
		}
		// createDialogArea added the names in list order, so row 2 is templates.get(2).
		selectedTemplate = templates.get(index);
		super.okPressed();
	}

	Template getSelectedTemplate() {
		return selectedTemplate;
	}
}
