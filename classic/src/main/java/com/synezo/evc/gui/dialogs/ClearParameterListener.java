package com.synezo.evc.gui.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Deletes one category row of the colour parameter dialog: the row's widgets are disposed, its
 * parameter is emptied and the add button is rebuilt below the remaining rows.
 */
class ClearParameterListener implements Listener {

	final ParameterColorDialog owner;

	private Composite refreshComposite;

	private Composite disposableComposite;

	private OperationParameter parameter;

	private ParameterColorDialog panel;

	public ClearParameterListener(ParameterColorDialog owner, ParameterColorDialog panel,
			Composite refreshComposite, Composite disposableComposite, OperationParameter parameter) {
		this.owner = owner;
		this.panel = panel;
		this.refreshComposite = refreshComposite;
		this.disposableComposite = disposableComposite;
		this.parameter = parameter;
	}

	public void handleEvent(Event e) {
		if (!disposableComposite.isDisposed()) {
			disposableComposite.dispose();
		}

		// A parameter without a value is a deleted category.
		parameter.setValue(null);
		refreshComposite.update();

		if (!panel.buttonComposite.isDisposed()) {
			panel.buttonComposite.dispose();
		}

		panel.addAddButton();
		refreshComposite.getParent().layout();
	}
}
