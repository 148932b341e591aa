/*
 * Multiple-canvas editor that, after each inherited device update, hides the orientation and size
 * rows regardless of device.
 */
package com.synezo.evc.gui.main.dialogs.canvas;

import javafx.scene.layout.PGridPane;

public class CanvasMultipleEditDialogPane extends CanvasPropertiesDialogPane {

	@Override
	protected void updateDevice(PGridPane grid) {
		super.updateDevice(grid);
		 
		grid.hideShowRowContaining(orientationBox, false);
		grid.hideShowRowContaining(sizeGrid, false);
	}

}
