/*
 * Keeps the rotate, pinch and rotate-gesture buttons of a SimulationSettingsDialog in step with
 * its top bar options checkbox, reading and writing them through the dialog's static accessors
 * when the mouse is released.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * A mouse listener for the checkboxes top bar to enable or disable the rotate an pinch buttons.
 *
 */
class CheckboxMouseListener implements MouseListener {
	final SimulationSettingsDialog  owner;
	
	CheckboxMouseListener(SimulationSettingsDialog  dialog){
		owner = dialog;
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
		// Each of the three buttons is enabled exactly when the top bar checkbox is selected.
		SimulationSettingsDialog.getRotateButton(owner).setEnabled(SimulationSettingsDialog.getTopBarOptionsButton(owner).getSelection());
		SimulationSettingsDialog.getPinchButton(owner).setEnabled(SimulationSettingsDialog.getTopBarOptionsButton(owner).getSelection());
		SimulationSettingsDialog.getRotateGestureButton(owner).setEnabled(SimulationSettingsDialog.getTopBarOptionsButton(owner).getSelection());
		
		// Each selection copies the enabled state just set, so unticking the checkbox also clears
		// all three buttons and ticking it selects all three.
		SimulationSettingsDialog.getRotateButton(owner).setSelection(SimulationSettingsDialog.getRotateButton(owner).getEnabled());
		SimulationSettingsDialog.getPinchButton(owner).setSelection(SimulationSettingsDialog.getPinchButton(owner).getEnabled());
		SimulationSettingsDialog.getRotateGestureButton(owner).setSelection(SimulationSettingsDialog.getRotateGestureButton(owner).getEnabled());
	}
		
	
}
