/*
 * Gives the standard JFace progress dialog the button face background. The area, both task labels
 * and, when present and not disposed, the image label and progress indicator are recolored.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class StyledProgressDialog extends ProgressMonitorDialog {
	
	public StyledProgressDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The parent call must run first, because it creates the labels recolored below.
		Control result = super.createDialogArea(parent);
		result.setBackground(GefResources.BUTTON_FACE);
		taskLabel.setBackground(GefResources.BUTTON_FACE);
		subTaskLabel.setBackground(GefResources.BUTTON_FACE);
		if(imageLabel != null && !imageLabel.isDisposed())
			imageLabel.setBackground(GefResources.BUTTON_FACE);
		if(progressIndicator != null && !progressIndicator.isDisposed())
			progressIndicator.setBackground(GefResources.BUTTON_FACE);
		return result;
	}

}
