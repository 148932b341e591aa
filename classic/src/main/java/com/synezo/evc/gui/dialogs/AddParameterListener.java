/*
 * Appends a blank color parameter when its button is selected. A new OperationParameter with an
 * empty name and a white Pair value is added to the shared parameter list, and editor gets a
 * matching row. Owner's scroll pane is then re-laid out and scrolled to its end.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;

class AddParameterListener implements SelectionListener {

	final ParameterColorDialog owner;

	private PComposite container;

	private List<OperationParameter> parameters;

	private ParameterColorDialog editor;

	public AddParameterListener(ParameterColorDialog swtOsGraphics,
			ParameterColorDialog creacionScroll, PComposite panel, List params) {
		super();
		this.owner = swtOsGraphics;
		container = panel;
		parameters = params;
		editor = creacionScroll;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// The value is a Pair of an empty label and white (255, 255, 255), the shape that
		// ColorChangeListener3 later casts to.
		Pair col_par = new Pair("", new RGB(255, 255, 255));
		OperationParameter param = new OperationParameter();
		param.setName("");
		param.setValue(col_par);
		parameters.add(param);

		owner.setRedraw(false);
		editor.addParameterRow(param);
		// Null moves the button composite to the bottom of the drawing order, which keeps it after
		// the new row.
		owner.buttonComposite.moveBelow(null);
		container.update();
		container.layout();
		ParameterColorDialog.getScrollPane(owner).updateLayout();
		owner.setRedraw(true);
		// scroll down to the newly added row
		ParameterColorDialog.getScrollPane(owner).getVerticalScrollBar()
				.setScrollPosition((float) ParameterColorDialog.getScrollPane(owner).getContentHeight());

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

}
