package com.synezo.evc.igu.dialogs;

import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Adds an unnamed white category to the legend: a new parameter and its row, with the add button
 * kept under the last row.
 */
class AddRowListener implements Listener {

	final EditLegendDialog owner;

	private EditLegendDialog panel;

	private Composite container;

	private List<OperationParameter> parameters;

	public AddRowListener(EditLegendDialog owner, EditLegendDialog panel, Composite container,
			List<OperationParameter> parameters) {
		this.owner = owner;
		this.panel = panel;
		this.container = container;
		this.parameters = parameters;
	}

	public void handleEvent(Event e) {
		// An empty name makes addRow give the category a generated one.
		OperationParameter param = new OperationParameter();
		param.setName("");
		param.setValue(new Pair<String, RGB>("", new RGB(255, 255, 255)));
		parameters.add(param);

		container.setRedraw(false);
		panel.addRow(param);
		panel.addButtonComposite.moveBelow(null);
		container.pack();
		container.layout();
		container.setRedraw(true);
	}
}
