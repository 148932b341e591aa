/*
 * Copies the color of owner's last color picker into one parameter, whose value must be a Pair. It
 * replaces the Pair's second element, so on each event the parameter's RGB follows the picker.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorChangeListener3 implements Listener {
	final ParameterColorDialog owner;

	private OperationParameter parameter;

	public ColorChangeListener3(ParameterColorDialog swtOsGraphics, OperationParameter param) {
		this.owner = swtOsGraphics;
		parameter = param;

	}

	@Override
	public void handleEvent(Event event) {
		RGB col = new RGB(ParameterColorDialog.getLastColorPicker(owner).getColor().getRed(), ParameterColorDialog.getLastColorPicker(owner).getColor().getGreen(),
				ParameterColorDialog.getLastColorPicker(owner).getColor().getBlue());

		if (col != null)
			((Pair) parameter.getValue()).second = col;
	}

}
