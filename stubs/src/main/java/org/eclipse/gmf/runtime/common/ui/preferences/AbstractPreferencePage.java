/*
 * Stand-in for the GMF runtime's AbstractPreferencePage: a grid field-editor page whose subclass adds its
 * fields in addFields.
 */
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public AbstractPreferencePage() {
		super(GRID);
	}

	@Override
	protected void createFieldEditors() {
		addFields(getFieldEditorParent());
		initHelp();
	}

	protected abstract void addFields(Composite parent);

	protected abstract void initHelp();

	public void init(IWorkbench workbench) {
	}
}
