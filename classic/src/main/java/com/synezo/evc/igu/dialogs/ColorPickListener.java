/*
 * Lets the user pick a color for a legend parameter. Each event opens a modal color dialog, and a
 * chosen RGB is stored as the second element of the parameter's Pair value and shown as the canvas
 * background.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ColorPickListener implements Listener {
	private Shell shell;
	private OperationParameter parameter;
	private Canvas canvas;

	final EditLegendDialog panel;

	public ColorPickListener(EditLegendDialog parent, Shell shell, OperationParameter parameter, Canvas c) {
		this.panel = parent;
		this.shell = shell;
		this.parameter = parameter;
		this.canvas = c;
	}

	public void handleEvent(Event event) {
		// On Mac the canvas takes focus before the dialog opens.
		if (GefResources.isMacPlatform) {
			canvas.setFocus();
			canvas.forceFocus();
		}
		final ColorDialog colorDialog = new ColorDialog(shell, SWT.APPLICATION_MODAL);
		final RGB color = colorDialog.open();
		// A null result means the dialog was cancelled, so the parameter and canvas stay
		// unchanged.
		if (color != null) {
			((Pair) parameter.getValue()).second = color;
			canvas.setBackground(ResourceManager.getColor(color));
		}
	}
}
